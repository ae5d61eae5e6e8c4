/*
 * Builds one FM voice the first time play runs and keeps it for later calls. A modulator sine runs
 * at base × ratio and drives a carrier sine at base + depth × modulator, and the envelope and the
 * shared master slider scale the carrier before it reaches the output. After that, play only
 * retargets the three glides and restarts the envelope, and it does so only when the leaf differs
 * from the previous call's leaf. destroy kills the master gain that holds this chain.
 */
package my_sound_events_3;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Buffer;
import net.beadsproject.beads.data.Pitch;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Function;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.WavePlayer;

/**
 * FM: a sine carrier whose frequency a sine modulator moves. Each leaf change plays a note, the
 * leaf picking the base pitch and the state the modulator ratio and depth.
 */
public class FMMash3SoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	/**
	 * Semitone offsets of a seven-note scale; play indexes this array with the leaf modulo 7.
	 */
	static final int[] SCALE = { 0, 2, 3, 5, 7, 8, 10 };

	Glide base;
	Glide ratio;
	Glide depth;
	Envelope env;
	Gain master;
	/**
	 * Starts at -1 so the first call with any non-negative leaf counts as a change and plays a
	 * note.
	 */
	int lastLeaf = -1;

	@Override
	public void init() {
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		// A null env marks that the graph has not been built yet; the graph needs the output's
		// AudioContext, which only play receives.
		if (env == null) {
			AudioContext ac = output.getContext();
			base = new Glide(ac, 220, 20);
			ratio = new Glide(ac, 1, 50);
			depth = new Glide(ac, 0, 50);
			Function modFreq = new Function(base, ratio) {
				@Override
				public float calculate() {
					// x[0] is the base glide and x[1] the ratio glide, so the modulator tracks
					// both as they slide.
					return x[0] * x[1];
				}
			};
			WavePlayer mod = new WavePlayer(ac, modFreq, Buffer.SINE);
			Function carFreq = new Function(base, depth, mod) {
				@Override
				public float calculate() {
					// The modulator swings between -1 and 1, so the carrier deviates by up to
					// ±depth Hz around the base pitch.
					return x[0] + x[1] * x[2];
				}
			};
			WavePlayer car = new WavePlayer(ac, carFreq, Buffer.SINE);
			env = new Envelope(ac, 0);
			Gain g = new Gain(ac, 2, env);
			g.addInput(car);
			// One static slider is shared by every instance and created on first need with range 0
			// to 2, starting at 1.
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(g);
			output.addInput(master);
		}
		if (currentLeaf != lastLeaf) {
			// Leaf must be non-negative for the array index. For example, leaf 9 gives SCALE[2] =
			// 3 plus 12 × (1 % 3) = 12, so MIDI 63; the octave term wraps every 21 leaves.
			float hz = Pitch.mtof(48 + SCALE[currentLeaf % 7] + 12 * ((currentLeaf / 7) % 3));
			base.setValue(hz);
			// ratios 0.5 to 4 in half steps; modulation index up to 6
			ratio.setValue(0.5f + (int) (DSEControl.getParameterA(decider) * 8) * 0.5f);
			// Scaling depth by hz keeps the deviation in proportion to the pitch.
			depth.setValue(hz * DSEControl.getParameterB(decider) * 6);
			float level = DSEControl.getGain(decider) * 0.6f;
			// Clearing drops any unfinished segments, so a new note ramps from the current level
			// instead of queueing behind the old decay.
			env.clear();
			env.addSegment(level, 5);
			env.addSegment(level * 0.5f, 200);
			env.addSegment(0, 300 + DSEControl.getDuration(decider) * 2000);
		}
		lastLeaf = currentLeaf;
		return null;
	}

	@Override
	public void destroy() {
		// master stays null if play was never called.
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
