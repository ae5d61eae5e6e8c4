/*
 * Builds a low sine voice on the first play call: a frequency glide drives a sine whose
 * envelope-shaped output passes through the shared master slider gain. Later calls restart the
 * envelope with a new pitch only when the leaf changes. destroy kills the master gain.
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
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.WavePlayer;

/**
 * Bass: a plain low sine tone. Each leaf change plays a note, the leaf picking it from a minor
 * scale over two octaves from A1.
 */
public class PlainToneEvent2 implements DeciderSoundEvent {

	public static Slider staticGain;

	/**
	 * Semitone offsets of a minor scale, indexed by the leaf modulo 7.
	 */
	static final int[] SCALE = { 0, 2, 3, 5, 7, 8, 10 };

	Glide freq;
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
			// The 30 ms glide makes consecutive notes slide slightly instead of stepping.
			freq = new Glide(ac, 55, 30);
			WavePlayer wp = new WavePlayer(ac, freq, Buffer.SINE);
			env = new Envelope(ac, 0);
			Gain g = new Gain(ac, 2, env);
			g.addInput(wp);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(g);
			output.addInput(master);
		}
		if (currentLeaf != lastLeaf) {
			// For example, leaf 10 gives SCALE[3] = 5 plus 12 × (1 % 2), so 33 + 17 = MIDI 50. The
			// range is MIDI 33 to 55, and the pattern repeats every 14 leaves.
			freq.setValue(Pitch.mtof(33 + SCALE[currentLeaf % 7] + 12 * ((currentLeaf / 7) % 2)));
			float level = DSEControl.getGain(decider) * 0.8f;
			env.clear();
			// The 10 ms attack is gentler than the other tone voices so the low sine does not
			// click.
			env.addSegment(level, 10);
			env.addSegment(level * 0.7f, 300);
			// For example, duration 0.5 gives a 1900 ms release.
			env.addSegment(0, 400 + DSEControl.getDuration(decider) * 3000);
		}
		// lastLeaf is updated on every call, so the next call compares against this leaf.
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
