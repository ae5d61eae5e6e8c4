package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Guitar notes from audio/guitar: the leaf picks the sample, a new note on each leaf change.
 * The state shifts the pitch in semitone steps.
 */
public class GuitarSoundEvent implements DeciderSoundEvent {

    static {
        // Loaded when the class loads, from a path relative to the working directory.
        SampleManager.group("guitar", "audio/guitar");
    }

    public static Slider staticGain;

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
            pl = new PolyLimit(ac, 2, 4);
            pl.setSteal(true);
            master.addInput(pl);
            output.addInput(master);
        }
        if (thisIndex == lastIndex) return null;
        lastIndex = thisIndex;
        Sample s = SampleManager.fromGroup("guitar", thisIndex);
        if (s == null) return null;

        // up to six semitones either way; ring 0.3 to 3 s, faded over the last fifth
        float rate = (float) Math.pow(2, Math.round((DSEControl.getBaseFreq(decider) - 0.5f) * 12) / 12.0);
        float level = DSEControl.getGain(decider);
        float ring = 300 + DSEControl.getParameterB(decider) * 2700;
        SamplePlayer sp = new SamplePlayer(ac, s);
        sp.getPitchUGen().setValue(rate);
        Envelope e = new Envelope(ac, level);
        Gain g = new Gain(ac, 2, e);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, new KillTrigger(g));
        g.addInput(sp);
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
