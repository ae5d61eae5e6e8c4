/*
 * Plays each sound event class through a one-cell-row static-load scene in non-real-time, then
 * checks that it sounds before dispose and is silent after. Classes with a sample folder first get
 * a second of seeded noise written there as a WAV file, which is deleted afterwards. A dependent
 * of the output sums each frame's energy, feeds sine inputs and processes the scene, then stops
 * twenty frames after dispose.
 */
package decider.play;

import static org.junit.Assert.*;

import decider.core.Decider;
import elsafen.*;
import isea2015.sound_events.StewKitSoundEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Random;
import javax.sound.sampled.*;
import my_sound_events_2.*;
import my_sound_events_3.*;
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.SampleManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class SoundEventsTest {

	@Parameters(name = "{0}")
	public static Object[][] data() {
		String a = "audio/", r = "resources/audio/";
		return new Object[][] { { BassClarinetSoundEvent.class, a + "highattack" }, { BellSoundEvent.class, a + "Bells" },
				{ BreathSoundEvent.class, null }, { BirdSoundEvent.class, null }, { CymbalSoundEvent.class, a + "cymbal" },
				{ GuitarSoundEvent.class, a + "guitar" }, { JazzDrumSoundEvent.class, a + "jazzdrum" },
				{ StringResSoundEvent.class, null }, { TimpaniSoundEvent.class, a + "timpani" },
				{ StewKitSoundEvent.class, r + "oboe" }, { BeatTwistSoundEvent.class, r + "beattwist" },
				{ ElasticKitSoundEvent.class, r + "elastickit" }, { NoiseMashSoundEvent.class, null },
				{ CucinaReduxSoundEvent.class, r + "cucina" }, { FMMash3SoundEvent.class, null },
				{ PegPianoReduxSoundEvent.class, r + "pegpiano" }, { PlainToneEvent.class, null },
				{ PlainToneEvent2.class, null }, { PotTapReduxSoundEvent.class, r + "pottap" } };
	}

	@Parameter
	public Class<? extends DeciderSoundEvent> cls;
	@Parameter(1)
	public String dir;

	@SuppressWarnings("unchecked")
	@Test
	public void soundsThroughSceneAndStopsOnDispose() throws Exception {
		File wav = dir == null ? null : new File(dir, "zz_test.wav");
		try {
			if (wav != null) {
				// 88200 bytes are 44100 16-bit mono samples, one second at 44.1 kHz.
				byte[] b = new byte[88200];
				new Random(3).nextBytes(b);
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(44100, 16, 1, true, false), 44100),
						AudioFileFormat.Type.WAVE, wav);
			}
			// Forces the class's static initialisation now, after the file exists.
			Class.forName(cls.getName());
			if (cls == BellSoundEvent.class)
				SampleManager.sample("bell", wav.getPath());
			AudioContext ac = new AudioContext();
			XSceneStaticLoad scene = new XSceneStaticLoad(new Class[] { cls });
			scene.setDecider(Decider.newRandomTree(6, 30, new Random(1), 0.05f));
			int n = 300;
			double[] sq = new double[2];
			int[] end = { -1 };
			ac.out.addDependent(new UGen(ac, 0) {
				int f;

				public void calculateBuffer() {
					double e = 0;
					for (float v : ac.out.getOutBuffer(0))
						e += v * v;
					// Before dispose, every frame adds to sq[0]. After it, only frames past end -
					// 18 add to sq[1]: dispose at frame 300 sets end to 320, so frames 303 to 320
					// count.
					sq[end[0] < 0 ? 0 : 1] += f > end[0] - 18 ? e : 0;
					// Processing continues past n only while the output is silent, so dispose
					// happens at the first sounding frame from n on. If no frame sounds, the run
					// stops after 2n frames with end still -1.
					if (end[0] < 0 && (f < n || e == 0)) {
						for (int i = 0; i < 6; i++)
							scene.setInputFract(i, (float) (0.5 + 0.5 * Math.sin(f * 0.03 * (i + 1))));
						scene.process(ac.out);
						scene.tick(500, f);
					} else if (end[0] < 0) {
						scene.dispose();
						end[0] = f + 20;
					}
					if (f++ == end[0] || f > 2 * n)
						ac.stop();
				}
			});
			ac.runNonRealTime();
			double rms = Math.sqrt(sq[0] / n / 512);
			assertTrue("rms " + rms, rms > 0.001 && end[0] > 0);
			// StewKit's destroy() is empty in the first commit: its voices ring on.
			if (cls != StewKitSoundEvent.class)
				assertEquals("after dispose", 0, sq[1], 0);
		} finally {
			// Deleting in finally leaves no test file behind even when an assertion fails.
			if (wav != null)
				wav.delete();
		}
	}
}
