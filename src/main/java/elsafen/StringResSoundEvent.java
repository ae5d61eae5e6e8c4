package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import java.util.Random;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Pitch;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Function;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.TapIn;
import net.beadsproject.beads.ugens.TapOut;

/**
 * A plucked string resonator: on each leaf change a short noise burst rings in a damped feedback
 * delay tuned to a pentatonic note picked by the leaf.
 */
public class StringResSoundEvent implements DeciderSoundEvent {

    public static Slider staticGain;

    private static final int[] SCALE = {0, 3, 5, 7, 10};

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
            pl = new PolyLimit(ac, 1, 4);
            pl.setSteal(true);
            master.addInput(pl);
            output.addInput(master);
        }
        if (thisIndex == lastIndex) return null;
        lastIndex = thisIndex;

        // E2 to D5: five notes an octave, three octaves; the period in whole samples
        float sr = ac.getSampleRate();
        final int period = Math.max(2, Math.round(sr / Pitch.mtof(40 + SCALE[thisIndex % 5] + 12 * ((thisIndex / 5) % 3))));
        // The fed-back signal is the TapOut's previous frame, so the loop is the delay plus one
        // buffer. Make the loop a whole number of periods and fill it with one period of noise
        // repeated: then only the note and its harmonics ring.
        int buf = ac.getBufferSize();
        final int loop = (buf / period + 1) * period;
        final float[] burst = new float[period];
        Random rng = decider.getRng();
        for (int i = 0; i < period; i++) burst[i] = rng.nextFloat() * 2 - 1;
        // ring (to -60 dB) 0.5 to 4 s: the loop gain that gives it
        float ring = 500 + DSEControl.getParameterA(decider) * 3500;
        final float fb = (float) Math.pow(10, -3 * ac.samplesToMs(loop) / ring);

        TapIn tin = new TapIn(ac, (float) ac.samplesToMs(loop) + 10);
        TapOut tout = new TapOut(ac, tin, (float) ac.samplesToMs(loop - buf));
        // burst for one loop, plus the fed-back signal through a two-point average (damping)
        tin.addInput(new Function(tout) {
            private int n;
            private float prev;

            @Override
            public float calculate() {
                float y = fb * 0.5f * (x[0] + prev);
                prev = x[0];
                if (n < loop) y += burst[n % period];
                n++;
                return y;
            }
        });

        float level = DSEControl.getGain(decider) * 0.5f;
        Envelope e = new Envelope(ac, level);
        Gain g = new Gain(ac, 1, e);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, new KillTrigger(g));
        g.addInput(tout);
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
