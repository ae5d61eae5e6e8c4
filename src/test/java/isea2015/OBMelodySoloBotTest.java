/*
 * chordSeq is built only after the phrase length arrives; the key 8 is the first chord's duration
 * 2 times the phrase length 4.
 */
package isea2015;

import static org.junit.Assert.*;

import de.sciss.net.OSCMessage;
import java.util.Set;
import org.junit.Test;

public class OBMelodySoloBotTest {

	@Test
	public void chordSeqBuiltOncePlanComplete() {
		OBMelodySoloBot b = new OBMelodySoloBot();
		b.incoming(new OSCMessage("/broadcast/plan/chord", new Object[]{"60 64 67", "62 65 69"}));
		b.incoming(new OSCMessage("/broadcast/plan/chordDuration", new Object[]{2, 1}));
		assertNull(b.chordSeq);
		b.incoming(new OSCMessage("/broadcast/plan/phraselength", new Object[]{4}));
		assertEquals(Set.of(0, 8), b.chordSeq.keySet());
		assertArrayEquals(new int[]{60, 64, 67}, b.chordSeq.get(0));
		assertArrayEquals(new int[]{62, 65, 69}, b.chordSeq.get(8));
	}
}
