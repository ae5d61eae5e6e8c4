package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Buffer;
import net.beadsproject.beads.data.Pitch;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.WavePlayer;

/**
 * Short sine chirps: on each leaf change a chirp glides from off pitch to a note of a high
 * pentatonic scale picked by the leaf.
 */
public class BirdSoundEvent implements DeciderSoundEvent {

    public static Slider staticGain;

    private static final int[] SCALE = {0, 2, 4, 7, 9};

    private Gain master;
    private PolyLimit pl;
    private int lastIndex = -1;

    @Override
    public void init() {

    }

    @Override
    public UGen play(UGen output, int thisIndex, Decider decider) {
        AudioContext ac = output.getContext();
        if (master == null) {
            if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
            master = new Gain(ac, 2, staticGain);
            pl = new PolyLimit(ac, 1, 6);
            pl.setSteal(true);
            master.addInput(pl);
            output.addInput(master);
        }
        if (thisIndex == lastIndex) return null;
        lastIndex = thisIndex;

        // C6 to A7: five notes an octave, two octaves
        float note = Pitch.mtof(84 + SCALE[thisIndex % 5] + 12 * ((thisIndex / 5) % 2));
        // start 0.6 to 1.4 times the note, glide there in 30 to 150 ms
        float glide = 30 + DSEControl.getParameterA(decider) * 120;
        Envelope freq = new Envelope(ac, note * (0.6f + DSEControl.getParameterB(decider) * 0.8f));
        freq.addSegment(note, glide);
        // sometimes flick up again at the end
        if (DSEControl.getProbA(decider, 0.3f)) freq.addSegment(note * 1.25f, 40);

        float level = DSEControl.getGain(decider) * 0.3f;
        Envelope amp = new Envelope(ac, 0);
        Gain g = new Gain(ac, 1, amp);
        amp.addSegment(level, 5);
        amp.addSegment(level, glide);
        amp.addSegment(0, 40 + DSEControl.getParameterC(decider) * 160, new KillTrigger(g));
        g.addInput(new WavePlayer(ac, freq, Buffer.SINE));
        pl.addInput(g);
        return master;
    }

    @Override
    public void destroy() {
        if (master != null) master.kill();
    }

    @Override
    public void tick(float tempo, int i) {

    }

    @Override
    public Decider getPreferredDecider() {
        return null;
    }

}
