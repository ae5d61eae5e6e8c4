/*
 * Checks how DeciderAgent turns analysis features into scene inputs, and how audio segments drive
 * its scene, timer and queue. S is a recording scene: it logs each output it is processed with,
 * stores its inputs and sums an amount from its decider's first two state fractions. The segment
 * test runs the context non-real-time until a listener has counted the wanted segments.
 */
package decider.play;

import static org.junit.Assert.*;

import decider.core.Decider;

import java.util.*;

import net.beadsproject.beads.analysis.*;
import net.beadsproject.beads.analysis.featureextractors.*;
import net.beadsproject.beads.core.*;
import net.beadsproject.beads.data.Buffer;
import net.beadsproject.beads.ugens.WavePlayer;

import org.junit.Test;

public class DeciderAgentTest {

	public static class S implements Scene {
		Decider d = Decider.newRandomTree(6, 30, new Random(1), 0.05f);
		List<UGen> outs = new ArrayList<>();
		float[] in = new float[6];
		float ticks;
		boolean disposed;

		public void process(UGen o) {
			d.process();
			outs.add(o);
			// The segment test compares this running sum with the agent's timer time.
			ticks += (d.getStateFract(0) + d.getStateFract(1)) / 10000f;
		}

		public void setInputFract(int i, float f) {
			in[i] = f;
		}

		public void setDecider(Decider x) {
		}

		public Decider getDecider() {
			return d;
		}

		public String getName() {
			return null;
		}

		public void setName(String n) {
		}

		public void dispose() {
			disposed = true;
		}

		public void tick(float t, int c) {
		}
	}

	@Test
	public void featuresToInputs() {
		FeatureFrame ff = new FeatureFrame();
		ff.add("SpectralCentroid", 440f);
		ff.add("Frequency", Float.NaN);
		ff.add("Power", 0.05f);
		float[] m = new float[15];
		m[0] = 2;
		m[7] = 1.5f;
		m[14] = -0.5f;
		ff.add("MFCC", m);
		float[] in = new float[6];
		DeciderAgent.getInputDataFromFeatures(ff, in);
		// 440 Hz and 880 Hz map to 69/127 and 81/127, the MIDI note numbers of A4 and A5 divided
		// by 127. A NaN frequency gives 1, and power 0.05 gives 0.5.
		assertArrayEquals(new float[] { 69 / 127f, 1, 0.5f, 0.5f, 0.5f, 0 }, in, 1e-6f);
		ff.add("Frequency", 880f);
		DeciderAgent.getInputDataFromFeatures(ff, in);
		assertEquals(81 / 127f, in[1], 1e-6f);
		ff = new FeatureFrame(); // an analyzer without MFCC
		ff.add("Power", 0.02f);
		DeciderAgent.getInputDataFromFeatures(ff, in);
		// A frame that lacks a feature leaves that feature's inputs unchanged, so only the power
		// input moves, to 0.2.
		assertArrayEquals(new float[] { 69 / 127f, 81 / 127f, 0.2f, 0.5f, 0.5f, 0 }, in, 1e-6f);
	}

	AudioContext ac = new AudioContext();
	Analyzer an = new Analyzer(ac, List.of(SpectralCentroid.class, Frequency.class, Power.class, MFCC.class));
	int left;

	void run(int segments) {
		left = segments;
		ac.runNonRealTime();
	}

	@Test
	public void segmentsDriveSceneTimerAndFlips() {
		an.listenTo(new WavePlayer(ac, 440, Buffer.SINE));
		an.updateFrom(ac.out);
		S s = new S(), s2 = new S();
		DeciderAgent da = new DeciderAgent(s, ac.out, an);
		an.addSegmentListener((a, b) -> {
			if (--left == 0)
				ac.stop();
		});
		List<Scene> seen = new ArrayList<>();
		da.addSceneChangeListener(seen::add);
		run(4);
		assertEquals(Collections.nCopies(4, ac.out), s.outs);
		float[] exp = new float[6];
		DeciderAgent.getInputDataFromFeatures(an.getLastLowLevelFrame(), exp);
		assertArrayEquals(exp, s.in, 0);
		assertEquals(s.ticks, da.getTimer().getTime(), 0);
		// A queued scene waits while the timer has not elapsed.
		da.addSceneToQueue(s2);
		run(1);
		assertSame(s, da.getCurrentScene());
		// With the timer at 2, the next segment processes s a sixth time, disposes it, switches to
		// s2, notifies the listener once and resets the timer.
		da.getTimer().setTime(2);
		run(1);
		assertEquals(6, s.outs.size());
		assertTrue(s.disposed);
		assertSame(s2, da.getCurrentScene());
		assertEquals(List.of(s2), seen);
		assertEquals(0, da.getTimer().getTime(), 0);
		// With the queue empty, an elapsed timer keeps s2 and sends no further notice.
		da.getTimer().setTime(2);
		run(1);
		assertEquals(1, s2.outs.size());
		assertSame(s2, da.getCurrentScene());
		assertFalse(s2.disposed);
		assertEquals(List.of(s2), seen);
		assertTrue(da.getTimer().timeElapsed());
	}

}
