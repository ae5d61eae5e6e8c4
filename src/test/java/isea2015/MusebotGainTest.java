/*
 * Gives each of four bots a fresh master-gain envelope at 1, then checks that gain(0.5, 0) brings
 * it to 0.5.
 */
package isea2015;

import static org.junit.Assert.*;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.ugens.Envelope;

import org.junit.Test;
import org.musicalmetacreation.musebot.tools.MusebotAssistant;

public class MusebotGainTest {

	@Test
	public void gainMessageSetsMasterLevel() {
		AudioContext ac = new AudioContext();
		OBJazzDrumBot j = new OBJazzDrumBot();
		OBThroughBotTemplate t = new OBThroughBotTemplate();
		OBMelodySoloBot m = new OBMelodySoloBot();
		OBMusebotTemplate o = new OBMusebotTemplate();
		Envelope[] e = { j.masterGainEnv = new Envelope(ac, 1), t.masterGainEnv = new Envelope(ac, 1),
				m.masterGainEnv = new Envelope(ac, 1), o.masterGainEnv = new Envelope(ac, 1) };
		MusebotAssistant.Responder[] bots = { j, t, m, o };
		for (int i = 0; i < 4; i++) {
			// A time of 0 must move the level at once, so a single update reads 0.5.
			bots[i].gain(0.5f, 0);
			e[i].update();
			assertEquals(bots[i].getClass().getSimpleName(), 0.5f, e[i].getValue(), 0);
		}
	}
}
