/*
 * Tests two scene kinds with recording sound events: A and its subclasses count their inits and
 * log each played class and leaf, and Bad cannot be constructed. nextLeaf feeds the seeded decider
 * six random inputs and clears the log. Each scene.process that follows is then checked against
 * the plays expected for that leaf.
 */
package decider.play;

import static org.junit.Assert.*;

import decider.core.Decider;

import java.io.*;
import java.util.*;

import net.beadsproject.beads.core.UGen;

import org.junit.Test;

public class ScenesTest {

	/**
	 * Neither collection is reset between tests; only plays is cleared, and only by nextLeaf.
	 */
	static Map<Class<?>, Integer> inits = new HashMap<>();
	static List<Object> plays = new ArrayList<>();

	public static class A implements DeciderSoundEvent {
		public void init() {
			inits.merge(getClass(), 1, Integer::sum);
		}

		public UGen play(UGen o, int leaf, Decider d) {
			plays.add(getClass());
			plays.add(leaf);
			return null;
		}

		public void destroy() {
		}

		public void tick(float t, int i) {
		}

		public Decider getPreferredDecider() {
			return null;
		}
	}

	public static class B extends A {
	}

	public static class C extends A {
	}

	public static class Bad extends A {
		public Bad() {
			throw new IllegalStateException("cannot be made");
		}
	}

	Decider d = Decider.newRandomTree(6, 30, new Random(2), 0.05f);
	Random r = new Random(3);

	int nextLeaf() {
		for (int i = 0; i < 6; i++)
			d.setInputFract(i, r.nextFloat());
		d.process();
		plays.clear();
		return d.getCurrentLeaf();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void staticLoadPlaysCellsOfLeafDivision() {
		// Bad's constructor throws, so only A and B are initialised, once each, and Bad's fully-on
		// row plays nothing.
		XSceneStaticLoad s = new XSceneStaticLoad(new Class[] { A.class, B.class, Bad.class });
		s.setDecider(d);
		boolean[][] on = s.getStateArray();
		for (int i = 0; i < 20; i++) {
			on[0][i] = i < 10;
			on[1][i] = i % 2 == 0;
			on[2][i] = true;
		}
		Set<Integer> divs = new HashSet<>();
		for (int t = 0; t < 300; t++) {
			// Leaf 40 gives 800 / 64 = 12: not below 10, but even, so only B plays.
			int leaf = nextLeaf(), div = leaf * 20 / 64;
			divs.add(div);
			s.process(null);
			List<Object> exp = new ArrayList<>();
			if (div < 10)
				exp.addAll(List.of(A.class, leaf));
			if (div % 2 == 0)
				exp.addAll(List.of(B.class, leaf));
			assertEquals(exp, plays);
		}
		assertTrue(divs.size() > 10);
		assertEquals(Map.of(A.class, 1, B.class, 1), inits);
	}

	@Test
	public void splitRanges() {
		SplitScene s = new SplitScene();
		s.setDecider(d);
		s.addEvent(0.5f, A.class);
		s.addEvent(1f, B.class);
		check(s, A.class, 0.5f, B.class);
		s.moveEvent(0.5f, 0.25f);
		check(s, A.class, 0.25f, B.class);
		// Removing at 0.3 drops the upper range that holds B.
		s.removeEvent(0.3f);
		assertEquals(Set.of(0.25f), s.intervals());
		check(s, A.class, 0.25f, null);
		// Replacing at 0.1 swaps the lower range's event; adding Bad or replacing with it leaves
		// that range silent.
		s.replaceEvent(0.1f, C.class);
		check(s, C.class, 0.25f, null);
		s.addEvent(1f, Bad.class);
		check(s, C.class, 0.25f, null);
		s.replaceEvent(0.1f, Bad.class);
		check(s, null, 0.25f, null);
		s.dispose();
	}

	void check(SplitScene s, Class<?> lo, float split, Class<?> hi) {
		for (int t = 0; t < 100; t++) {
			// Leaf 16 gives 1 - 16/64 = 0.75.
			float f = 1 - nextLeaf() / 64f;
			s.process(null);
			Class<?> c = f < split ? lo : hi;
			assertEquals(c == null ? List.of() : List.of(c), plays.isEmpty() ? plays : plays.subList(0, 1));
			// the index lies within the range's share of the leaves
			if (!plays.isEmpty())
				assertTrue((int) plays.get(1) <= 64 * (f < split ? split : 1 - split));
		}
	}

	@Test
	public void readSavedSplitScene() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("scenes/split"))) {
			SplitScene s = (SplitScene) in.readObject();
			// The intervals must iterate in ascending order.
			assertEquals(List.of(0.5f, 1f), new ArrayList<>(s.intervals()));
			assertEquals("StringResSoundEvent", s.getEventName(0.5f));
			assertEquals("BreathSoundEvent", s.getEventName(1f));
			assertEquals(64, s.getDecider().getNumLeaves());
		}
	}

}
