package my_sound_events_2;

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
 * Bloom: band-passed noise that swells in and fades out. A new bloom starts when the last one has
 * ended, or on a leaf change once it is fading; the state sets its band, width, level and length.
 */
public class NoiseMashSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	Glide freq;
	BiquadFilter bf;
	Envelope env;
	Gain master;
	int lastLeaf = -1;
	// play() calls left until the current bloom is over, and how many of them are its fade
	int remaining;
	int fading;

	@Override
	public void init() {
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		if (bf == null) {
			AudioContext ac = output.getContext();
			freq = new Glide(ac, 1000, 500);
			final Random rng = new Random();
			// white noise; the input only lends the Function its context
			Function noise = new Function(freq) {
				@Override
				public float calculate() {
					return rng.nextFloat() * 2 - 1;
				}
			};
			bf = new BiquadFilter(ac, 1);
			bf.setFrequency(freq);
			bf.addInput(noise);
			env = new Envelope(ac, 0);
			Gain g = new Gain(ac, 2, env);
			g.addInput(bf);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(g);
			output.addInput(master);
		}
		// the band follows the state between blooms too
		freq.setValue(100 + (float) Math.pow(DSEControl.getFilterFreq(decider), 2) * 8000);
		// a leaf change starts a new bloom once the current one is fading
		if (remaining <= 0 || (currentLeaf != lastLeaf && remaining <= fading)) {
			float q = 0.5f + DSEControl.getFilterQ(decider) * 6;
			bf.setQ(q);
			// a narrow band passes less, so lift it
			float level = DSEControl.getGain(decider) * (float) Math.sqrt(q);
			float attack = 200 + DSEControl.getParameterA(decider) * 2000;
			float release = 500 + DSEControl.getDuration(decider) * 4000;
			env.clear();
			env.addSegment(level, attack);
			env.addSegment(0, release);
			// about 43 calls a second
			remaining = (int) ((attack + release) * 0.043f);
			fading = (int) (release * 0.043f);
		}
		lastLeaf = currentLeaf;
		remaining--;
		return null;
	}

	@Override
	public void destroy() {
		if (master != null)
			master.kill();
	}

	@Override
	public void tick(float tempo, int i) {
	}

	@Override
	public Decider getPreferredDecider() {
		return null;
	}

}
