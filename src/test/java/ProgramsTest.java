/*
 * Runs several of the program's main entry points, either in this JVM with standard output
 * captured or as a child process. The tests check printed text, open windows and live audio
 * connections, and the files written by an analysis run. analyseOutput writes its inputs to fixed
 * paths and skips itself rather than touch files that already exist.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.*;

import decider.core.Decider;
import decider.drawing.ControlPanel;
import decider.play.*;

import java.awt.Frame;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import javax.sound.sampled.*;
import javax.swing.JFrame;

import my_sound_events_2.ElasticKitSoundEvent;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ProgramsTest {

	/**
	 * Swaps System.out for an auto-flushing buffer and restores it in finally, even when the
	 * runnable throws. Output from other threads during the run is captured too.
	 */
	static String out(ThrowingRunnable r) throws Throwable {
		PrintStream o = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			r.run();
		} finally {
			System.setOut(o);
		}
		return b.toString();
	}

	@Test
	public void testUri() throws Throwable {
		String s = out(() -> tests.TestURI.main(null));
		assertTrue(s.contains("File exists from URI? true"));
		// endsWith requires that line to be the very last output, including its newline.
		assertTrue(s.endsWith("Created FileInputStream\n"));
	}

	@Test
	public void testChild() throws Exception {
		// Starts class Test in a child JVM on the same classpath and merges stderr into the stream
		// read below.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "Test").redirectErrorStream(true).start();
		try {
			String s = "";
			int n = 0;
			// Polls up to 50 times at 100 ms, about 5 s, and stops early once 10 calls are
			// counted.
			for (int i = 0; i < 50 && n < 10; i++) {
				Thread.sleep(100);
				// Reads only the bytes available, so the loop never blocks on a quiet child.
				s += new String(p.getInputStream().readNBytes(p.getInputStream().available()));
				// The -1 limit keeps trailing empty pieces, so pieces minus one equals the number
				// of occurrences. Two occurrences ending the text give 3 pieces, so 2.
				n = s.split("calculateBuffer\\(\\) called\n", -1).length - 1;
			}
			assertTrue(s, n >= 10);
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	public void deciderRunMain() throws Throwable {
		assertTrue(out(() -> DeciderRunMain.main(null)).contains("NUM LEAVES: 64\n"));
		ControlPanel cp = null;
		// Waits up to about 5 s for both the control panel frame and at least one UGen on the
		// audio output.
		for (int i = 0; i < 50 && (cp == null || ElasticKitSoundEvent.staticGain.getContext().out.getNumberOfConnectedUGens() == 0); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrame && ((JFrame) f).getContentPane() instanceof ControlPanel)
					cp = (ControlPanel) ((JFrame) f).getContentPane();
		}
		assertEquals(3, Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).count());
		assertEquals(1, ElasticKitSoundEvent.staticGain.getContext().out.getNumberOfConnectedUGens());
		// da is private, so reflection reaches the agent behind the panel.
		Field f = ControlPanel.class.getDeclaredField("da");
		f.setAccessible(true);
		Class<?>[] cs = ((XSceneStaticLoad) ((DeciderAgent) f.get(cp)).getCurrentScene()).getEventClasses();
		assertEquals(10, cs.length);
		assertSame(ElasticKitSoundEvent.class, cs[0]);
		for (Class<?> c : cs)
			assertNotNull(c.getField("staticGain").get(null));
	}

	@Test
	public void analyseOutput() throws Exception {
		// The test writes pp3 and wav, runs AnalyseOutput and then reads data and histo, all at
		// these fixed paths.
		File pp3 = new File("build/deciders/PP3"), wav = new File("/Users/user/Desktop/Sample Recordings/ClarinetTests_1#10.wav"),
				data = new File("/Users/user/Desktop/data.txt"), histo = new File("/Users/user/Desktop/histo.txt");
		File[] files = { pp3, wav, data, histo };
		// Skips the test if any of the files exists, so existing files are never overwritten or
		// deleted by the finally block.
		for (File f : files)
			assumeFalse(f.exists());
		// Records only the directories this test creates; they are deleted deepest first after the
		// files.
		List<File> made = new ArrayList<>();
		try {
			mk(pp3.getParentFile(), made);
			mk(wav.getParentFile(), made);
			assumeTrue(wav.getParentFile().isDirectory());
			try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(pp3))) {
				o.writeObject(Decider.newRandomTree(6, 30, new Random(7), 0.05f));
			}
			// 88200 bytes are 44100 frames of 16-bit mono, one second at 44.1 kHz, filled with
			// seeded noise.
			byte[] b = new byte[88200];
			new Random(8).nextBytes(b);
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(44100, 16, 1, true, false), 44100), AudioFileFormat.Type.WAVE, wav);
			AnalyseOutput.main(null);
			List<String> lines = Files.readAllLines(data.toPath());
			// 43 rows for one second of audio, the same count AudioDataSimulationTest expects.
			assertEquals(43, lines.size());
			for (int t = 0; t < 43; t++) {
				String[] v = lines.get(t).split(" ");
				assertEquals(9, v.length);
				assertEquals("" + t, v[0]);
				for (int i = 1; i < 7; i++)
					assertTrue(Float.isFinite(Float.parseFloat(v[i])));
				for (int i = 7; i < 9; i++) {
					// The last two columns, mapped back by (v − 2) × 7000, must round to an
					// integer from 0 to 63, matching the 64 histogram lines.
					float l = (Float.parseFloat(v[i]) - 2) * 7000;
					assertTrue(l > -0.5 && l < 63.5);
				}
			}
			List<String> h = Files.readAllLines(histo.toPath());
			assertEquals(64, h.size());
			// The histogram counts must add up to the 43 rows.
			assertEquals(43, h.stream().mapToInt(s -> Integer.parseInt(s.split(" ")[1])).sum());
		} finally {
			for (File f : files)
				f.delete();
			Collections.reverse(made);
			made.forEach(File::delete);
		}
	}

	/**
	 * Creates missing parents first, recursing upward, and records a directory only if this call
	 * made it.
	 */
	static void mk(File d, List<File> made) {
		if (d == null || d.exists())
			return;
		mk(d.getParentFile(), made);
		if (d.mkdir())
			made.add(d);
	}

}
