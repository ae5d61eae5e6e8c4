package isea2015;

import de.sciss.net.OSCMessage;

import decider.core.Decider;
import decider.play.DeciderAgent;
import decider.play.DeciderSoundEvent;
import decider.play.Scene;
import decider.play.XScene;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javafx.application.Application;
import javafx.stage.Stage;

import isea2015.sound_events.StewKitSoundEvent;

import net.beadsproject.beads.analysis.FeatureExtractor;
import net.beadsproject.beads.analysis.featureextractors.Frequency;
import net.beadsproject.beads.analysis.featureextractors.MFCC;
import net.beadsproject.beads.analysis.featureextractors.Power;
import net.beadsproject.beads.analysis.featureextractors.SpectralCentroid;
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Buffer;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.AudioInputGUI;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.TapIn;
import net.beadsproject.beads.ugens.TapOut;
import net.beadsproject.beads.ugens.WavePlayer;

import org.jaudiolibs.beads.AudioServerIO;
import org.musicalmetacreation.musebot.tools.MusebotAssistant;

/**
 * A template musebot that runs a Decider-driven sound event and responds to
 * Musebot messages.
 */
public class OBThroughBotTemplate extends Application implements MusebotAssistant.Responder {

	/**
	 * Handler and logger are both set to ALL. A ConsoleHandler filters on its own level, which
	 * defaults to INFO, so raising only the logger would still drop finer records.
	 */
	private static final Logger log = Logger.getLogger(OBThroughBotTemplate.class.getName());
	static {
		ConsoleHandler handler = new ConsoleHandler();
		handler.setFormatter(new SimpleFormatter());
		log.addHandler(handler);
		handler.setLevel(Level.ALL);
		log.setLevel(Level.ALL);
	}

	/**
	 * These paths resolve against the process working directory, so the bot must be started from
	 * the folder that holds resources.
	 */
	public static final String workingDir = System.getProperty("user.dir");
	public static final String resDir = workingDir + "/resources";
	public static final String audioDir = resDir + "/audio";

	MusebotAssistant assistant;

	public static void main(String[] args) {
		launch(args);
	}

	AudioContext ac;
	UGen in;

	Envelope gainEnv;
	Envelope masterGainEnv;
	Glide tempoCtrl;
	Gain masterGain;

	ArrayList<int[]> chords;
	ArrayList<Integer> chordDurations;
	int phraselength;
	Map<Integer, int[]> chordSeq;
	int[] tala;
	int measure;
	int[] currentChord;

	DeciderAgent agent;

	@Override
	public void start(Stage primaryStage) throws URISyntaxException {

		log.info("Creating musebot");
		assistant = new MusebotAssistant();
		/* Open up the audio interface */
		ac = new AudioContext(new AudioServerIO.Jack(), 512);

		// get audio input
		in = ac.getAudioInput(new int[] { 1, 2 });

		/**
		 * Gain and mixing environment
		 */
		gainEnv = new Envelope(ac, 4);
		Gain g = new Gain(ac, 2, gainEnv);
		// Master starts at unity. kill() ramps this envelope to zero before exiting.
		masterGainEnv = new Envelope(ac, 1f);
		masterGain = new Gain(ac, 2, masterGainEnv);
		masterGain.addInput(g);
		ac.out.addInput(masterGain);

		/* Setup any control you need */
		tempoCtrl = new Glide(ac, 2, 120);

		// Must run after masterGain exists, because the agent is wired to it, and before
		// ac.start().
		setupDecider();

		/* Start the audio system */
		ac.start();

		// tell the Musebot framework that we're ready to go
		assistant.respondWith(this);

	}

	/**
	 * this is a utility method that just makes a sound pass through the master
	 * gain.
	 * 
	 * @param sound
	 */
	private void sound(UGen sound) {
		// Anything added here is scaled by the master envelope, so the fade in kill() covers it
		// too.
		masterGain.addInput(sound);
	}

	private void feedbackTest() {
		TapIn tin = new TapIn(ac, 5000);
		TapOut tout = new TapOut(ac, tin, 1000);
		ac.out.addInput(tout);
		tin.addInput(in);
	}

	// Set up the Decider objects etc.
	private void setupDecider() {
		/* SET UP SOUND EVENTS */
		DeciderSoundEvent event = new StewKitSoundEvent();
		event.init();
		/* SET UP A SCENE */
		Scene s = new XScene(new DeciderSoundEvent[] { event });
		/* LOAD A DECIDER FROM FILE */
		// If the load fails, the stack trace is printed and d is null; setup then carries on
		// with that value.
		Decider d = Decider.read(resDir + "/deciders/jazzdrum_decider2");
		/* HANDLE THE DECIDER */
		s.setDecider(d);
		s.getDecider().centerState();
		/** CREATE AUDIO ANALYSER */
		List<Class<? extends FeatureExtractor<?, ?>>> extractors = new ArrayList<Class<? extends FeatureExtractor<?, ?>>>();
		extractors.add(SpectralCentroid.class);
		extractors.add(Frequency.class);
		extractors.add(Power.class);
		extractors.add(MFCC.class);
		// The analyser built with this GUI is the one given to the agent, so this extractor list
		// fixes which features the agent can read.
		AudioInputGUI newGoo = AudioInputGUI.createAndShow(ac, extractors);
		/* MAKE AN AGENT */
		agent = new DeciderAgent(s, masterGain, newGoo.getAnalyzer()); // with
																		// audio
																		// analysis
	}

	/**
	 * Plays a beep as an example of how to do things.
	 */
	private void bleep() {
		WavePlayer wp = new WavePlayer(ac, 500, Buffer.SINE);
		Envelope e = new Envelope(ac, 1);
		Gain g = new Gain(ac, 2, e);
		g.addInput(wp);
		sound(g);
		e.addSegment(0, 100, new KillTrigger(g));
	}

	/**
	 * Logs each incoming message name and stores the chord, chord duration and
	 * phrase length plans.
	 */
	@Override
	public void incoming(OSCMessage msg) {
		log.info(msg.getName());
		switch (msg.getName()) {
		case "/broadcast/plan/chord":
			// Each chord message replaces the whole plan rather than appending to it.
			chords = new ArrayList<>();

			for (int i = 0; i < msg.getArgCount(); i++) {
				// Each argument must be a String holding one space-separated chord. Only the first
				// three numbers are kept, so "60 64 67 71" gives {60, 64, 67}. Fewer than three
				// tokens, or a non-number, throws.
				String[] s = ((String) msg.getArg(i)).split("[ ]");
				int[] notes = new int[3];
				for (int j = 0; j < 3; j++) {
					notes[j] = Integer.parseInt(s[j]);
					log.info("" + j + " : " + notes[j]);
				}
				chords.add(notes);
			}
			break;
		case "/broadcast/plan/chordDuration":
			// parse to list of chord durations
			chordDurations = new ArrayList<>();
			for (int i = 0; i < msg.getArgCount(); i++) {
				// Arguments must arrive as OSC ints; any other type throws a ClassCastException.
				chordDurations.add((Integer)msg.getArg(i));
			}
			break;
		case "/broadcast/plan/phraselength":
			phraselength = (Integer) msg.getArg(0);
			break;
		case "/broadcast/plan/tala":
			break;
		}

	}

	/*
	 * Time messages carry the current tempo and tick count.
	 */
	@Override
	public void time(float tempo, int tickCount) {
		log.info("Time message: " + tickCount + " (" + tempo + " bpm)");
		// The glide moves toward the new tempo over 120 ms instead of jumping.
		tempoCtrl.setValue(tempo);

		// tick the decider with the new tick information
		agent.tick(tempo, tickCount);
	}

	@Override
	public void gain(float level, float time) {
		masterGainEnv.addSegment(level, time);
	}

	/*
	 * kill() fades out the master gain and then exits.
	 */
	@Override
	public void kill() {
		// Unlocked only long enough to add the fade. Relocking stops later calls from adding or
		// clearing segments during it.
		masterGainEnv.lock(false);
		masterGainEnv.addSegment(0, 4000, new Bead() {
			@Override
			protected void messageReceived(Bead message) {
				super.messageReceived(message);
				// Runs when the 4000 ms ramp to zero finishes, so the process exits only after the
				// fade.
				System.exit(0);
			}
		});
		masterGainEnv.lock(true);
	}
}
