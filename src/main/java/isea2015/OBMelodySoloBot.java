/*
 * Runs a musebot that loops one sample at a playback rate tied to the incoming tempo and rebuilds
 * a chord timeline from plan messages. start loads the sample, exiting if it cannot be read. It
 * wires the sample through two gain stages and makes the player's rate equal the tempo control
 * divided by a tempo derived from the sample's length. time() updates the tempo and, every 64
 * ticks, rewinds the sample and beeps. incoming() stores chords, chord durations and phrase
 * length. Once all three have arrived, recalculateChords turns them into a start-time-to-chord map
 * and clears the inputs, so the next plan needs all three again.
 */
package isea2015;

import de.sciss.net.OSCMessage;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javafx.application.Application;
import javafx.stage.Stage;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Buffer;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Function;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.SamplePlayer;
import net.beadsproject.beads.ugens.TapIn;
import net.beadsproject.beads.ugens.TapOut;
import net.beadsproject.beads.ugens.WavePlayer;

import org.jaudiolibs.beads.AudioServerIO;
import org.musicalmetacreation.musebot.tools.MusebotAssistant;

public class OBMelodySoloBot extends Application implements MusebotAssistant.Responder {

    private static final Logger log = Logger.getLogger(OBMelodySoloBot.class.getName());

    static {
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new SimpleFormatter());
        log.addHandler(handler);
        handler.setLevel(Level.ALL);
        log.setLevel(Level.ALL);
    }

    public static void main(String[] args) {
        launch(args);
    }

    public static final String workingDir = System.getProperty("user.dir");
    public static final String resDir = workingDir + "/resources";
    public static final String audioDir = resDir + "/audio";

    MusebotAssistant assistant;
    AudioContext ac;
    UGen in;
    Sample s;
    SamplePlayer gsp;
    Envelope gainEnv, masterGainEnv;
    Glide tempoCtrl;
    Gain masterGain;
    ArrayList<int[]> chords;
    ArrayList<Integer> chordDurations;
    /**
     * -1 means no phrase length has arrived yet; recalculateChords waits until it changes.
     */
    int phraselength = -1;
    Map<Integer, int[]> chordSeq;
    int[] tala;
    int measure;
    int[] currentChord;
    String filename = audioDir + "/blipcool.aiff";

    @Override
    public void start(Stage primaryStage) throws URISyntaxException {
        assistant = new MusebotAssistant();
        ac = new AudioContext(new AudioServerIO.Jack(), 512);
        in = ac.getAudioInput(new int[]{1, 2});
        log.info("Creating musebot");
        try {
            // Loading the file once here checks that it is readable, and an IOException ends the
            // program before any audio starts.
            new Sample(filename);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        s = SampleManager.sample(filename);
        gsp = new SamplePlayer(ac, s);
        gainEnv = new Envelope(ac, 4);
        Gain g = new Gain(ac, 2, gainEnv);
        masterGainEnv = new Envelope(ac, 1);
        masterGain = new Gain(ac, 2, masterGainEnv);
        g.addInput(gsp);
        masterGain.addInput(g);
        ac.out.addInput(masterGain);
        tempoCtrl = new Glide(ac, 120, 2);
        double sampleLengthBeats = 16;
        // Treats the sample as 16 beats long; getLength is in milliseconds. Worked example: 8000
        // ms is 0.1333 minutes, so 16 / 0.1333 gives 120.
        float initialTempo = (float) (sampleLengthBeats / (s.getLength() / 60000.0));
        System.out.println("Length=" + s.getLength());
        log.info("Initial tempo derived from sample is " + initialTempo);
        gsp.setRate(new Function(tempoCtrl) {
            @Override
            public float calculate() {
                // x[0] is the current tempoCtrl value, so at 120 against an initialTempo of 120
                // the rate is 1, and at 60 it is 0.5.
                return x[0] / initialTempo;
            }
        });
        // Keeps the player in the graph after it reaches the end, so setPosition(0) can restart
        // it.
        gsp.setKillOnEnd(false);
        ac.start();

        assistant.respondWith(this);
        assistant.setPrintMessage(true);

    }

    private void sound(UGen sound) {
        masterGain.addInput(sound);
    }

    private void feedbackTest() {
        TapIn tin = new TapIn(ac, 5000);
        TapOut tout = new TapOut(ac, tin, 1000);
        ac.out.addInput(tout);
        tin.addInput(in);
    }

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
                for (int i = 0; i < msg.getArgCount(); i++) {
                    // Unlike the chord case, each argument here must already be an Integer and is
                    // read directly.
                    chordDurations.add((int) msg.getArg(i));
                }
                break;
            case "/broadcast/plan/phraselength":
                phraselength = (int) msg.getArg(0);
                break;
            case "/broadcast/plan/tala":
                break;
        }
        // Runs after every message, including unrelated ones, and does nothing until all three
        // plan parts are present.
        recalculateChords();
    }

    private void recalculateChords() {
        if (chordDurations == null || chords == null || phraselength == -1) {
            return;
        }
        int totalDurations = 0;
        for (int i = 0; i < chordDurations.size(); i++) {
            totalDurations += chordDurations.get(i);
        }
        chordSeq = new HashMap<>();
        int nextStartTime = 0;
        // Each chord starts where the previous one ended, at phraselength times that chord's
        // duration. Worked example: phraselength 4, durations [2, 1] and chords A, B put A at 0
        // and B at 8. There must be at least as many durations as chords.
        for (int i = 0; i < chords.size(); i++) {
            chordSeq.put(nextStartTime, chords.get(i));
            nextStartTime = nextStartTime + phraselength * chordDurations.get(i);
        }
        // Clearing the inputs forces a full new plan before chordSeq is rebuilt; the map built
        // here stays in place until then.
        chordDurations = null;
        chords = null;
        phraselength = -1;
    }

    @Override
    public void time(float tempo, int tickCount) {
        tempoCtrl.setValue(tempo);
        // Tick 0 and every 64th tick after it rewind the sample and sound the bleep.
        if (tickCount % 64 == 0) {
            gsp.setPosition(0);
            bleep();
        }
    }

    @Override
    public void gain(float level, float time) {
        masterGainEnv.addSegment(level, time);
    }

    @Override
    public void kill() {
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
