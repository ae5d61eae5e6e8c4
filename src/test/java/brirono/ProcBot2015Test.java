/*
 * Tests how IntentMessageHandler parses and copies broadcast intents, and how ProcBot2015 plans
 * its next action and fires kicks. Planning is made deterministic by replacing the bot's rng and
 * driving time directly.
 */
package brirono;

import static org.junit.Assert.*;

import de.sciss.net.OSCMessage;
import java.util.*;
import org.junit.Test;

public class ProcBot2015Test {

	/**
	 * Values mix quoted and plain forms with underscores as separators; the last, unknown key is
	 * expected to be dropped.
	 */
	static final String[] ARGS = {"activityMask=\"9_0_9_0\"", "repetitionStructure=A_A_B_B",
			"talaStructure=\"4_4\"", "contourA=U_D", "iFollow=\"pb1\"", "synchro=0.5", "bogus=1"};

	/**
	 * Builds a /broadcast/intent message whose first argument is the sender ID, followed by
	 * key=value strings.
	 */
	static OSCMessage msg(String id, String... a) {
		List<Object> l = new ArrayList<>(List.of(id));
		l.addAll(Arrays.asList(a));
		return new OSCMessage("/broadcast/intent", l.toArray());
	}

	@Test
	public void intentParsesStoresAndCopies() {
		IntentMessageHandler h = new IntentMessageHandler(null);
		h.incoming(msg("pb2", ARGS));
		Intent in = h.receivedIntents.get("pb2");
		assertArrayEquals(new int[]{9, 0, 9, 0}, in.activityMask);
		assertArrayEquals("AABB".toCharArray(), in.repetitionStructure);
		assertEquals("pb1", in.iFollow);
		assertEquals(0.5f, in.synchro, 0);
		// toList gives back the first six arguments verbatim, quotes included, and leaves out the
		// unknown key.
		assertEquals(Arrays.asList(ARGS).subList(0, 6), in.toList());
		Intent c = in.createCopy();
		assertEquals(in.toList(), c.toList());
		// The copy must not share any of its arrays with the source.
		assertNotSame(in.activityMask, c.activityMask);
		assertNotSame(in.repetitionStructure, c.repetitionStructure);
		assertNotSame(in.talaStructure, c.talaStructure);
		assertNotSame(in.contourA, c.contourA);
		// An intent without an activity mask copies to a null mask rather than failing.
		assertNull(new Intent(msg("pb3", "synchro=1")).createCopy().activityMask);
	}

	// Planning at tick 192 with five received intents (one AAAB: 20%, not enough); rng always answers 0.3.
	static Intent plan(String mask) {
		// An instance initializer in the anonymous subclass swaps rng for one whose nextFloat
		// always returns 0.3.
		ProcBot2015 b = new ProcBot2015() {
			{
				rng = new Random() {
					private static final long serialVersionUID = 1L;

					@Override
					public float nextFloat() {
						return .3f;
					}
				};
			}
		};
		b.intentMessageHandler = new IntentMessageHandler(null);
		Intent own = new Intent(msg("me", "activityMask=" + "5_".repeat(16), "repetitionStructure=A_B_C_D",
				"talaStructure=4_4", "contourA=U_U_U_U_D_D_D_D"));
		b.intentMessageHandler.currentIntent = own;
		b.currentAction = own.createCopy();
		// The current action is silenced while the intent keeps its mask of fives.
		b.currentAction.activityMask = new int[16]; // silent: no drums played
		// Senders a to d send A_A_B_B and e sends A_A_A_B, so AABB has the majority.
		for (String id : "abcde".split(""))
			b.intentMessageHandler.incoming(msg(id, "activityMask=" + mask,
					"repetitionStructure=A_A_" + (id.equals("e") ? "A_B" : "B_B")));
		b.time(240, 192);
		// Planning must consume and clear all received intents.
		assertTrue(b.intentMessageHandler.receivedIntents.isEmpty());
		return b.nextAction;
	}

	@Test
	public void planningFollowsReceivedIntents() {
		Intent n = plan("5_".repeat(16));
		assertArrayEquals("AABB".toCharArray(), n.repetitionStructure);
		assertArrayEquals(new int[]{5, 5, 5, 5}, Arrays.copyOf(n.activityMask, 4));
		// silent first bar -> own first bar silenced
		n = plan("0_".repeat(4) + "5_".repeat(12));
		assertArrayEquals(new int[]{0, 0, 0, 0}, Arrays.copyOf(n.activityMask, 4));
		// silent last bar -> own last bar full
		n = plan("5_".repeat(12) + "0_".repeat(4));
		assertArrayEquals(new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 9, 9, 9, 9}, n.activityMask);
		// activity late in the bar -> own mask rises towards its end
		n = plan("0_".repeat(8) + "9_".repeat(8));
		// Checks positions 6 to 15.
		assertArrayEquals(new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5}, Arrays.copyOfRange(n.activityMask, 6, 16));
	}

	@Test
	public void kicksFollowThePlayingTala() {
		List<Integer> kicks = new ArrayList<>();
		ProcBot2015 b = new ProcBot2015();
		// The overridden play records the tick of each kick and plays nothing.
		b.drums = new brirono.sound_events.DrumKit(b) {
			@Override
			public net.beadsproject.beads.core.UGen play(int heaviness, boolean isKik, char p, int eighth) {
				if (isKik)
					kicks.add(tick);
				return null;
			}
		};
		b.intentMessageHandler = new IntentMessageHandler(null);
		// Every step is active, so kick placement depends only on the tala 3_5_8.
		b.currentAction = new Intent(msg("me", "activityMask=" + "9_".repeat(16), "talaStructure=3_5_8"));
		for (tick = 0; tick < 64; tick++)
			b.time(240, tick);
		// 64 ticks produce these six kicks.
		assertEquals(List.of(0, 2, 12, 14, 32, 34), kicks);
	}

	/**
	 * Static so the anonymous DrumKit can read the loop counter, which a lambda or inner class
	 * could not capture as a changing local.
	 */
	static int tick;
}
