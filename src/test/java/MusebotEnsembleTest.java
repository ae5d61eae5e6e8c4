/*
 * Runs a conductor and six bots as separate JVMs on local ports, with each process's output sent
 * to a log in a temporary folder. The class setup waits for every process to exit within one
 * shared 40 second deadline and records exit codes and log text. Each test then checks those
 * recorded results, so the tests depend on play having completed.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MusebotEnsembleTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * ID and MAIN are parallel; index 0 is the conductor, and bot i listens on port 7600 + i.
	 */
	static final String[] ID = {"conductor", "pb1", "pb2", "jazz", "through", "melody", "template"};
	static final String[] MAIN = {"org.musicalmetacreation.musebot.tools.Conductor", "brirono.ProcBot2015",
			"brirono.ProcBot2015", "isea2015.OBJazzDrumBot", "isea2015.OBThroughBotTemplate",
			"isea2015.OBMelodySoloBot", "isea2015.OBMusebotTemplate"};
	/**
	 * procs, out and rc share the ID indexing.
	 */
	static Process[] procs = new Process[7];
	static String[] out = new String[7];
	static int[] rc = new int[7];

	/**
	 * Rereads the whole log each time, which lets the startup loop poll for new text.
	 */
	static String read(int i) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), i + ".log").toPath()));
	}

	/**
	 * Every child is pointed at the conductor on port 7600, merges stderr into its log and writes
	 * any JVM crash file into the temporary folder.
	 */
	static void run(int i, List<String> a) throws Exception {
		List<String> c = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-XX:ErrorFile=" + tmp.getRoot() + "/hs%p", "-Dmusebot.conductor.port=7600"));
		c.addAll(a);
		procs[i] = new ProcessBuilder(c).redirectErrorStream(true)
				.redirectOutput(new File(tmp.getRoot(), i + ".log")).start();
	}

	@BeforeClass
	public static void play() throws Exception {
		String cp = System.getProperty("java.class.path");
		List<String> l = new ArrayList<>(Arrays.asList(cp.split(File.pathSeparator)));
		// When the classpath is a single manifest jar, its Class-Path entries are expanded,
		// resolved against the jar's own directory.
		if (l.size() == 1 && cp.endsWith(".jar")) // surefire's manifest-only booter jar
			try (JarFile j = new JarFile(cp)) {
				URI base = new File(cp).getAbsoluteFile().getParentFile().toURI();
				l.clear();
				for (String u : j.getManifest().getMainAttributes().getValue("Class-Path").trim().split(" +"))
					l.add(new File(base.resolve(u)).getPath());
			}
		cp = String.join(File.pathSeparator, l);
		// This filters l after cp has been joined, so the classpath keeps every entry while the
		// module path gets only the JavaFX base and graphics jars.
		l.removeIf(s -> !s.matches(".*javafx-(base|graphics).*"));
		String mp = String.join(File.pathSeparator, l);
		// The stand-in bots announce themselves once, so the conductor must listen first.
		run(0, List.of("-cp", cp, MAIN[0], "240", "800"));
		// One deadline covers every waitFor below; each wait gets only the time that remains.
		long end = System.currentTimeMillis() + 40000;
		while (!read(0).contains("Conductor on"))
			Thread.sleep(50);
		for (int i = 1; i < 7; i++)
			run(i, List.of("--module-path", mp, "--add-modules", "javafx.graphics", "-cp", cp,
					"-Dmusebot.id=" + ID[i], "-Dmusebot.port=" + (7600 + i), MAIN[i]));
		for (int i = 0; i < 7; i++) {
			// If the deadline has passed, the remaining time is zero or negative and waitFor
			// returns at once, reporting whether the process is still alive.
			if (!procs[i].waitFor(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
				cleanUp();
				fail(ID[i] + " still running after 40 s");
			}
			rc[i] = procs[i].exitValue();
			out[i] = read(i);
		}
	}

	@AfterClass
	public static void cleanUp() {
		for (Process p : procs)
			if (p != null)
				p.destroyForcibly();
	}

	@Test
	public void botsExitZeroAfterKill() {
		// Starts at 1 because the conductor's exit code is checked in conductorSawAllBotsJoin.
		for (int i = 1; i < 7; i++)
			assertEquals(ID[i] + ": " + out[i], 0, rc[i]);
	}

	@Test
	public void procBotsSwapIntentsAndPlan() {
		for (int i = 1; i < 3; i++) {
			// 3 − i maps pb1 to pb2 and pb2 to pb1, so each bot must log an intent from the other.
			assertTrue(out[i].contains(ID[i] + " received /broadcast/intent [" + ID[3 - i] + ", "));
			assertTrue(out[i].contains("Next action has been planned"));
		}
	}

	@Test
	public void deciderBotsSoundStewKit() {
		for (int i = 3; i < 5; i++)
			assertTrue(ID[i], Pattern.compile("(?m)^Sound$").matcher(out[i]).find());
	}

	@Test
	public void melodyAndTemplateGetTicks() {
		assertTrue(out[5].contains("melody received /mc/time"));
		assertTrue(out[6].contains("Time message"));
	}

	@Test
	public void conductorSawAllBotsJoin() {
		for (int i = 1; i < 7; i++)
			assertTrue(ID[i], out[0].contains("Bot joined: " + ID[i] + " "));
		assertTrue(out[0].contains("Sent /mc/kill to 6 bots"));
		assertEquals(0, rc[0]);
	}
}
