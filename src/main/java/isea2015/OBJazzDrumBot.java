/*
 * Runs a musebot whose drum part comes from a decider-driven agent. start builds a Beads graph on
 * JACK in which a second gain stage feeds a master gain, and the master gain's envelope is what
 * gain() and kill() ramp. It then loads a decider from resources, wraps it with a drum kit sound
 * event in a scene, and hands the scene, the master gain and the analyser from a live-input
 * feature window to a DeciderAgent. Only after this setup does it register for musebot messages,
 * so the agent already exists when time() calls first arrive. time() forwards each tick to the
 * agent, incoming() stores the chord plan, and kill() fades out and exits.
 */
package isea2015;

import de.sciss.net.OSCMessage;

import decider.core.Decider;
import decider.play.DeciderAgent;
import decider.play.DeciderSoundEvent;
import decider.play.Scene;
import decider.play.XScene;

import isea2015.sound_events.StewKitSoundEvent;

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

public class OBJazzDrumBot extends Application implements MusebotAssistant.Responder {

    private static final Logger log = Logger.getLogger(OBJazzDrumBot.class.getName());

    /**
     * Used for both the logger and its handler; a ConsoleHandler filters at its own level, so
     * raising only the logger would not show finer messages.
     */
    private static final Level LEVEL = Level.ALL;
    
    static {
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new SimpleFormatter());
        log.addHandler(handler);
        handler.setLevel(LEVEL);
        log.setLevel(LEVEL);
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Every resource path is resolved against the directory the JVM was launched from.
     */
    public static final String workingDir = System.getProperty("user.dir");
    public static final String resDir = workingDir + "/resources";
    public static final String audioDir = resDir + "/audio";

    MusebotAssistant assistant;
    AudioContext ac;
    UGen in;
    Envelope gainEnv, masterGainEnv;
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
        assistant.setPrintMessage(true);
        // Audio runs through JACK with a 512-frame buffer; the input is taken from channels 1 and
        // 2.
        ac = new AudioContext(new AudioServerIO.Jack(), 512);
        in = ac.getAudioInput(new int[]{1, 2});
        // Starts at 4, and this gain's output is multiplied again by the master envelope.
        gainEnv = new Envelope(ac, 4);
        Gain g = new Gain(ac, 2, gainEnv);
        // Starts at unity; gain() and kill() add segments to this envelope.
        masterGainEnv = new Envelope(ac, 1);
        masterGain = new Gain(ac, 2, masterGainEnv);
        masterGain.addInput(g);
        ac.out.addInput(masterGain);
        tempoCtrl = new Glide(ac, 2, 120);
        // Runs before ac.start() and respondWith, so the scene and agent are in place before audio
        // or messages flow.
        setupDecider();

        ac.start();

        assistant.respondWith(this);

    }

    /**
     * Routes a sound through masterGain, so it follows the master fades.
     */
    private void sound(UGen sound) {
        masterGain.addInput(sound);
    }

    /**
     * Sends live input, delayed by 1000 ms, straight to the output and past the master gain; the
     * tap holds up to 5000 ms.
     */
    private void feedbackTest() {
        TapIn tin = new TapIn(ac, 5000);
        TapOut tout = new TapOut(ac, tin, 1000);
        ac.out.addInput(tout);
        tin.addInput(in);
    }

    private void setupDecider() {
        // The event is initialised before it is placed in the scene.
        DeciderSoundEvent event = new StewKitSoundEvent();
        event.init();
        Scene s = new XScene(new DeciderSoundEvent[]{event});
        Decider d = Decider.read(resDir + "/deciders/jazzdrum_decider2");
        // Consolidation is switched on and the state is centred before the agent first runs the
        // decider.
        d.setConsolidate(true);
        s.setDecider(d);
        s.getDecider().centerState();

        List<Class<? extends FeatureExtractor<?, ?>>> extractors = new ArrayList<>();
        extractors.add(SpectralCentroid.class);
        extractors.add(Frequency.class);
        extractors.add(Power.class);
        extractors.add(MFCC.class);

        // Opens a window that analyses live input with the listed extractors; its analyser is what
        // the agent receives.
        AudioInputGUI newGoo = AudioInputGUI.createAndShow(ac, extractors);
        agent = new DeciderAgent(s, masterGain, newGoo.getAnalyzer());
    }

    /**
     * A 500 Hz sine whose envelope falls from 1 to 0 over 100 ms, after which the KillTrigger
     * removes the gain from the graph.
     */
    private void bleep() {
        WavePlayer wp = new WavePlayer(ac, 500, Buffer.SINE);
        Envelope e = new Envelope(ac, 1);
        Gain g = new Gain(ac, 2, e);
        g.addInput(wp);
        sound(g);
        e.addSegment(0, 100, new KillTrigger(g));
    }

    @Override
    public void incoming(OSCMessage msg) {
        switch (msg.getName()) {
            case "/broadcast/plan/chord":
                chords = new ArrayList<>();
                for (int i = 0; i < msg.getArgCount(); i++) {
                    // Each argument must be a string of at least three space-separated integers:
                    // "60 64 67" becomes {60, 64, 67}, and any extra numbers are ignored. Fewer
                    // than three, or text that is not a number, throws.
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
                chordDurations = new ArrayList<>();
                // Only the first argument is read, as one space-separated list: "4 2 2" becomes
                // [4, 2, 2].
                String[] parts = ((String) msg.getArg(0)).split("[ ]");
                for (int i = 0; i < parts.length; i++) {
                    chordDurations.add(Integer.parseInt(parts[i]));
                }
                break;
            case "/broadcast/plan/phraselength":
                // The argument must be an Integer for this cast to succeed.
                phraselength = (int) msg.getArg(0);
                break;
            // Tala messages, and any name not listed here, are ignored.
            case "/broadcast/plan/tala":
                break;
        }
    }

    @Override
    public void time(float tempo, int tickCount) {
        log.info("Time message: " + tickCount + " (" + tempo + " bpm)");
        tempoCtrl.setValue(tempo);
        // Tempo and tick count pass through to the agent, which drives the scene.
        agent.tick(tempo, tickCount);
    }

    @Override
    public void gain(float level, float time) {
        masterGainEnv.addSegment(level, time);
    }

    @Override
    public void kill() {
        // The envelope is unlocked to add a 4000 ms fade to zero whose end exits the program, then
        // locked so later gain() calls cannot cut the fade short.
        masterGainEnv.lock(false);
        masterGainEnv.addSegment(0, 4000, new Bead() {
            @Override
            protected void messageReceived(Bead message) {
                super.messageReceived(message);
                System.exit(0);
            }
        });
        masterGainEnv.lock(true);
    }

}
