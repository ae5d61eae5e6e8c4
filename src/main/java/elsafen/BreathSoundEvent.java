package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import java.util.Random;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.BiquadFilter;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Function;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;

/**
 * Breathy noise through a band-pass filter. Each play() swells the level toward the state's gain;
 * when play() stops being called the breath fades out.
 */
public class BreathSoundEvent implements DeciderSoundEvent {

    public static Slider staticGain;

    private Envelope levelEnv;
    private Glide bandFreq;
    private BiquadFilter bf;
    private Gain master;

    @Override
    public void init() {

    }

    @Override
    public UGen play(UGen output, int thisIndex, Decider decider) {
        AudioContext ac = output.getContext();
        boolean init = false;
        if (master == null) {
            levelEnv = new Envelope(ac, 0);
            // white noise scaled by the level
            final Random rng = new Random();
            Function noise = new Function(levelEnv) {
                @Override
                public float calculate() {
                    return (rng.nextFloat() * 2 - 1) * x[0];
                }
            };
            bandFreq = new Glide(ac, 1000, 300);
            bf = new BiquadFilter(ac, 1);
            bf.setFrequency(bandFreq);
            bf.addInput(noise);
            if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
            master = new Gain(ac, 2, staticGain);
            master.addInput(bf);
            output.addInput(master);
            init = true;
        }

        // Move a twentieth of the way to the target per call (about half a second at 43 calls a
        // second), then fade over 3 s unless the next call comes.
        float level = levelEnv.getValue();
        level += (DSEControl.getGain(decider) - level) * 0.05f;
        levelEnv.setValue(level);
        levelEnv.addSegment(0, 3000);

        // The filter follows the state; the leaf shifts the band like a vowel (five steps).
        float base = 300 + DSEControl.getFilterFreq(decider) * 2500;
        bandFreq.setValue(base * (1 + (thisIndex % 5) * 0.3f));
        bf.setQ(1 + DSEControl.getFilterQ(decider) * 5);

        return init ? master : null;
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
        // Relative to the working directory; on failure the trace is printed and null returned.
        return Decider.read("deciders/breath_decider");
    }

}
