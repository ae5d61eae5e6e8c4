/*
 * Feeds AudioDataSimulation a one-second WAV written on the fly, or generated random or zero data,
 * and checks the row counts and shapes it returns. It also checks the leaf history a seeded random
 * decider produces and the image that StudyResponses writes from it.
 */
package decider.analytics;

import static org.junit.Assert.*;

import analysis.StudyResponses;
import decider.core.Decider;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;

import javax.imageio.ImageIO;
import javax.sound.sampled.*;

import org.jfree.data.xy.XYSeries;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AudioDataSimulationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a one-second, 16-bit mono WAV holding either a 440 Hz sine or seeded noise at
	 * amplitude 8000, then returns the simulation rows built from it with 6 columns.
	 */
	float[][] rows(boolean noise) throws IOException {
		Random r = new Random(1);
		byte[] b = new byte[88200];
		for (int i = 0; i < 44100; i++) {
			double x = noise ? r.nextFloat() * 2 - 1 : Math.sin(2 * Math.PI * 440 * i / 44100);
			short v = (short) (8000 * x);
			// Low byte first, matching the little-endian AudioFormat below.
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		File f = tmp.newFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(44100, 16, 1, true, false), 44100), AudioFileFormat.Type.WAVE, f);
		return AudioDataSimulation.newUsingAudioFile(f.getPath(), 6).simulationData;
	}

	@Test
	public void audioFileGivesOneRowPerSegment() throws IOException {
		float[][] tone = rows(false), noise = rows(true);
		assertEquals(43, tone.length);
		assertEquals(43, noise.length);
		assertEquals(6, tone[0].length);
		// 440 Hz is MIDI note 69, so column 1 of a mid-file row holds the pitch as a MIDI number
		// divided by 127.
		assertEquals(69 / 127f, tone[20][1], 0.01);
		assertFalse(Arrays.deepEquals(tone, noise));
	}

	/**
	 * Collects the distinct leaf values from the first series, which must hold 1999 points.
	 */
	Set<Number> leaves(DeciderSimulationStats s) {
		XYSeries x = s.stateHistoryToDataSet().getSeries(0);
		assertEquals(1999, x.getItemCount());
		Set<Number> l = new HashSet<>();
		for (int i = 0; i < 1999; i++)
			l.add(x.getY(i));
		return l;
	}

	@Test
	public void randomDataVisitsManyLeavesZeroDataOne() throws IOException {
		Decider d = Decider.newRandomTree(6, 30, new Random(5), 0.05f);
		DeciderSimulationStats s = new AudioDataSimulation(new Random(6), 6, 2000, 0).run(d);
		assertTrue(leaves(s).size() > 20);
		// Running a simulation must not turn consolidation on.
		assertFalse(d.isConsolidate());
		// Constant all-zero input keeps the decider on one leaf.
		assertEquals(1, leaves(new AudioDataSimulation(6, 2000, 0, new float[2000][6]).run(d)).size());
		StudyResponses.writeAllData(tmp.getRoot() + "/rand", s);
		BufferedImage im = ImageIO.read(new File(tmp.getRoot(), "rand_state.jpeg"));
		// The written state chart must be 400 by 300 pixels.
		assertEquals(400, im.getWidth());
		assertEquals(300, im.getHeight());
	}

	@Test
	public void randomStartStopsAdaptingAfterItsOwnFirstStep() {
		Decider d = Decider.newRandomTree(6, 30, new Random(5), 0.05f);
		DeciderSimulationStats s = new AudioDataSimulation(new Random(6), 6, 2000, 0).runRandomStartTime(d);
		assertFalse(d.isConsolidate());
		// This run records 999 history points, not the 1999 of run.
		assertEquals(999, s.stateHistoryToDataSet().getSeries(0).getItemCount());
	}

}
