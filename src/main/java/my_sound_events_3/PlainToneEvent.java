/*
 * Builds a sine-tone voice on the first play call. Its gain is computed every sample from the
 * envelope, a sine LFO and a depth glide, and the result passes through the shared master slider
 * gain. The tremolo rate and depth follow the decider on every call, while a new pitch and
 * envelope are set only when the leaf changes. destroy kills the master gain.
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
 * Wurli: a plain sine tone in the middle register with a tremolo on its gain. Each leaf change
 * plays a note, the leaf picking it; the state sets the tremolo rate and depth.
 */
public class PlainToneEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	/**
	 * Semitone offsets of a major scale, indexed by the leaf modulo 7.
	 */
	static final int[] SCALE = { 0, 2, 4, 5, 7, 9, 11 };

	Glide freq;
	Glide tremRate;
	Glide tremDepth;
	Envelope env;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		if (env == null) {
			AudioContext ac = output.getContext();
			freq = new Glide(ac, 440, 10);
			// The 500 ms glides on rate and depth smooth the per-call updates so the tremolo never
			// jumps.
			tremRate = new Glide(ac, 5, 500);
			tremDepth = new Glide(ac, 0.3f, 500);
			WavePlayer wp = new WavePlayer(ac, freq, Buffer.SINE);
			WavePlayer lfo = new WavePlayer(ac, tremRate, Buffer.SINE);
			env = new Envelope(ac, 0);
			// gain = envelope, dipped by the tremolo depth as the LFO swings
			Function gain = new Function(env, lfo, tremDepth) {
				@Override
				public float calculate() {
					// With depth 0.3, the LFO at +1 gives 0.7 × env and the LFO at -1 gives env,
					// so the gain sweeps between env × (1 − depth) and env.
					return x[0] * (1 - x[2] * (0.5f + 0.5f * x[1]));
				}
			};
			Gain g = new Gain(ac, 2, gain);
			g.addInput(wp);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(g);
			output.addInput(master);
		}
		// These run on every call, not only on leaf changes, so the tremolo follows the state
		// continuously. For example, parameter A 0.4 gives 5 Hz.
		tremRate.setValue(3 + DSEControl.getParameterA(decider) * 5);
		// For example, parameter B 0.5 gives a depth of 0.4.
		tremDepth.setValue(0.1f + DSEControl.getParameterB(decider) * 0.6f);
		if (currentLeaf != lastLeaf) {
			// Starts from MIDI 60. Leaf 8 gives SCALE[1] = 2 plus 12 × (1 % 2), so MIDI 74; the
			// octave wraps every 14 leaves.
			freq.setValue(Pitch.mtof(60 + SCALE[currentLeaf % 7] + 12 * ((currentLeaf / 7) % 2)));
			float level = DSEControl.getGain(decider) * 0.6f;
			env.clear();
			env.addSegment(level, 5);
			env.addSegment(level * 0.6f, 400);
			// The release grows with duration; for example, duration 0.4 gives 1500 ms.
			env.addSegment(0, 500 + DSEControl.getDuration(decider) * 2500);
		}
		lastLeaf = currentLeaf;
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
