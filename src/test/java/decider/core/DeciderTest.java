/*
 * Tests Decider on a hand-built tree: one condition on input 0 that chooses between two leaf
 * operations. The tests cover branching and threshold consolidation, how the state moves toward
 * leaf targets, mutation copies, serialization round trips and usage counters.
 */
package decider.core;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Random;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DeciderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The random tree's root is replaced by c before every test, so only its inputs, state and rng
	 * matter.
	 */
	Decider d = Decider.newRandomTree(2, 2, new Random(1), 0.1f);
	/**
	 * Leaf 0 pulls state toward {1, 0} and leaf 1 toward {0, 0}.
	 */
	Operation yes = new Operation(0, new float[] { 1, 0 }), no = new Operation(1, new float[] { 0, 0 });
	Condition c = new Condition(0, 0.5f, yes, no);

	int leaf(float x) {
		d.setInputFract(0, x);
		d.process();
		return d.getCurrentLeaf();
	}

	@Before
	public void tree() {
		d.root = c;
	}

	@Test
	public void branchesAndConsolidation() {
		assertEquals(0, leaf(0.7f));
		// Only input strictly above the threshold takes the yes branch; equal input and NaN go to
		// no.
		assertEquals(1, leaf(0.5f));
		assertEquals(1, leaf(Float.NaN));
		assertEquals(0.5f, c.threshold, 0);
		d.setConsolidate(true);
		leaf(0.7f);
		// With consolidation on, taking yes at 0.7 moved the threshold from 0.5 to 0.52; NaN input
		// and disabled consolidation leave it alone.
		assertEquals(0.52f, c.threshold, 1e-6);
		leaf(Float.NaN);
		assertEquals(0.52f, c.threshold, 1e-6);
		d.setConsolidate(false);
		leaf(0.1f);
		assertEquals(0.52f, c.threshold, 1e-6);
	}

	@Test
	public void stateMovesTowardLeafTargets() {
		leaf(0.9f);
		// Each step moves the state a tenth of the way to the target: 0.5 + 0.1 × (1 − 0.5) =
		// 0.55, and then 0.55 − 0.1 × 0.55 = 0.495.
		assertEquals(0.55f, d.getStateFract(0), 1e-6);
		assertEquals(0.45f, d.getStateFract(1), 1e-6);
		leaf(0.1f);
		assertEquals(0.495f, d.getStateFract(0), 1e-6);
		d.centerState();
		assertEquals(0.5f, d.getStateFract(1), 0);
	}

	@Test
	public void copyMutateStaysNearAndSharesNothing() {
		// A mutated copy must own its own inputs, state and rng, and must differ somewhere in its
		// tree.
		Decider a = Decider.newRandomTree(6, 30, new Random(3), 0.2f), m = a.copyMutate();
		assertNotSame(a.inputs, m.inputs);
		assertNotSame(a.state, m.state);
		assertNotSame(a.rng, m.rng);
		assertTrue(compare(a.root, m.root) > 0);
	}

	/**
	 * Walks both trees in lockstep, asserting the same shape, inputs and leaves, and returns how
	 * many values the mutation changed.
	 */
	int compare(Operation a, Operation m) {
		assertNotSame(a, m);
		if (a instanceof Condition) {
			Condition x = (Condition) a, y = (Condition) m;
			assertEquals(x.input, y.input);
			return near(x.threshold, y.threshold) + compare(x.yes, y.yes) + compare(x.no, y.no);
		}
		assertNotSame(a.targets, m.targets);
		assertEquals(a.leaf, m.leaf);
		int n = 0;
		for (int i = 0; i < a.targets.length; i++)
			n += near(a.targets[i], m.targets[i]);
		return n;
	}

	int near(float a, float m) {
		// Every value must stay within 0.2 of the original and inside 0 to 1.
		assertTrue(Math.abs(a - m) <= 0.2f + 1e-6 && m >= 0 && m <= 1);
		return a == m ? 0 : 1;
	}

	@Test
	public void readRoundTripsOrGivesNull() throws Exception {
		Decider a = Decider.newRandomTree(6, 30, new Random(4), 0.05f);
		File f = tmp.newFile();
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f))) {
			o.writeObject(a);
		}
		Decider b = Decider.read(f.getPath());
		Random r = new Random(5);
		for (int t = 0; t < 50; t++) {
			for (int i = 0; i < 6; i++) {
				float x = r.nextFloat();
				a.setInputFract(i, x);
				b.setInputFract(i, x);
			}
			a.process();
			b.process();
			assertEquals(a.getCurrentLeaf(), b.getCurrentLeaf());
			// Matching leaves and the last state value over 50 random steps show the tree and
			// state survived serialization.
			assertEquals(a.getStateFract(29), b.getStateFract(29), 0);
		}
		// A missing file gives null instead of an exception.
		assertNull(Decider.read(tmp.getRoot() + "/none"));
	}

	@Test
	public void recentCountsClearEvery100Calls() {
		for (int i = 0; i < 100; i++)
			leaf(0.9f);
		// After 100 calls both recent counts are 100. The 101st call resets the recent count to 1
		// while the total reaches 101.
		assertEquals(100, yes.getRecentUsageCount());
		assertEquals(100, c.getRecentUsageCount());
		leaf(0.9f);
		assertEquals(1, yes.getRecentUsageCount());
		assertEquals(101, yes.getUsageCount());
	}

}
