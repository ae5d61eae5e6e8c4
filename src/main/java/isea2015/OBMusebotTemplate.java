/*
 * Plays one sample at a rate that follows the incoming tempo and restarts it every 64 ticks with a
 * short beep. start loads the sample, exiting if it cannot be read, and builds a two-stage gain
 * chain into the output. The player's rate is the tempo control divided by a tempo derived from
 * the sample's length. Incoming messages are only logged, gain() ramps the master envelope, and
 * kill() fades out over 4000 ms and exits.
 */
package isea2015;

import de.sciss.net.OSCMessage;

import java.io.IOException;
import java.net.URISyntaxException;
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

public class OBMusebotTemplate extends Application implements MusebotAssistant.Responder {
    
    private static final Logger log = Logger.getLogger(OBMusebotTemplate.class.getName());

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
        tempoCtrl = new Glide(ac, 2, 120);
        double sampleLengthBeats = 1024;
        // Divides 1024 by the sample length in seconds. Worked example: 8000 ms gives 8 s, so
        // initialTempo is 128, and a tempo of 128 then plays at rate 1.
        float initialTempo = (float)(sampleLengthBeats / (s.getLength() / 1000.0));
        System.out.println("Length=" + s.getLength());
        log.info("Initial tempo derived from sample is " + initialTempo);
        gsp.setRate(new Function(tempoCtrl) {
            @Override
            public float calculate() {
                return x[0] / initialTempo;
            }
        });
        // Keeps the player alive after it ends, so time() can rewind it.
        gsp.setKillOnEnd(false);
        ac.start();
        
        assistant.respondWith(this);
        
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
        // Only the address of each message is logged; no message changes state.
        log.info(msg.getName());
    }
    
    @Override
    public void time(float tempo, int tickCount) {
        log.info("Time message: " + tickCount + " (" + tempo + " bpm)");
        tempoCtrl.setValue(tempo);
        // Tick 0 and every 64th tick after it rewind the sample and sound the bleep.
        if(tickCount%64==0) {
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
        // The envelope is unlocked to add a fade to zero whose end exits the program, then locked
        // so later gain() calls cannot cut the fade short.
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
