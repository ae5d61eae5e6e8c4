import decider.core.Decider;
import decider.drawing.ControlPanel;
import decider.drawing.SoundEventSliders;
import decider.play.DeciderAgent;
import decider.play.DeciderSoundEvent;
import decider.play.Scene;
import decider.play.SoundEventUtil;
import decider.play.XSceneStaticLoad;

import java.util.ArrayList;
import java.util.List;

import elsafen.BreathSoundEvent;

import my_sound_events_2.BeatTwistSoundEvent;
import my_sound_events_2.ElasticKitSoundEvent;
import my_sound_events_2.NoiseMashSoundEvent;
import isea2015.sound_events.StewKitSoundEvent;

import my_sound_events_3.CucinaReduxSoundEvent;
import my_sound_events_3.FMMash3SoundEvent;
import my_sound_events_3.PegPianoReduxSoundEvent;
import my_sound_events_3.PlainToneEvent;
import my_sound_events_3.PlainToneEvent2;
import my_sound_events_3.PotTapReduxSoundEvent;

import net.beadsproject.beads.analysis.FeatureExtractor;
import net.beadsproject.beads.analysis.featureextractors.Frequency;
import net.beadsproject.beads.analysis.featureextractors.MFCC;
import net.beadsproject.beads.analysis.featureextractors.Power;
import net.beadsproject.beads.analysis.featureextractors.SpectralCentroid;
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.IOAudioFormat;
import net.beadsproject.beads.gui.AudioInputGUI;

import org.jaudiolibs.beads.AudioServerIO;

/**
 * Live setup: Jack audio server, 512-sample buffers, 44.1 kHz, 16-bit, two inputs and two outputs.
 */
public class DeciderRunMain {
    public static void main(String[] args) throws InterruptedException {
        //CREATE THE AUDIO CONTEXT
        AudioContext ac = new AudioContext(new AudioServerIO.Jack(), 512, new IOAudioFormat(44100, 16, 2, 2));

        //CREATE AN ARRAY OF SOUND EVENTS
        //Decide which item(s) from this array you want to use and edit accordingly
        Class[] audioClasses = new Class[]{
                

                //HOUSE BEATS
                ElasticKitSoundEvent.class,

                //CABRA
                StewKitSoundEvent.class,

                //BLOOM
                NoiseMashSoundEvent.class,

                //DRUMS
                BeatTwistSoundEvent.class,

                //FM
                FMMash3SoundEvent.class,

                //BASS
                PlainToneEvent2.class,

                //WURLI
                PlainToneEvent.class,

                //PEG PIANO
                PegPianoReduxSoundEvent.class,

                //POT TAP
                PotTapReduxSoundEvent.class,

                //PIANO
                CucinaReduxSoundEvent.class
        };

        //START THE AUDIOCONTEXT
        ac.start();
        // The audio context runs for six seconds before any sound event is created.
        Thread.sleep(6000);

        //CALL eventFromClass ON EACH CLASS IN audioClasses ARRAY ABOVE
        for (Class<? extends DeciderSoundEvent> c : audioClasses) {
            // The return value is discarded. The loop variable is typed, so every entry in
            // audioClasses must be a DeciderSoundEvent subclass.
            SoundEventUtil.eventFromClass(c);
        }

        //MAKE AN EVENT TO TAKE THE DECIDER FROM
        DeciderSoundEvent event = new BreathSoundEvent();
        //THEN MAKE THE X SCENE
        Scene s = new XSceneStaticLoad(audioClasses);
        //GET THE PREFERRED DECIDER FROM THE EVENT AND SELECT IT
        Decider d = event.getPreferredDecider();
        // The decider comes from BreathSoundEvent, which is not in audioClasses.
        System.out.println("NUM LEAVES: " + d.getNumLeaves());
        // Setting the decider and then centering it through the scene starts play from the center
        // state.
        s.setDecider(d);
        s.getDecider().centerState();

        //MAKE A USERS LIST OF WHICH MIR FEATURES TO USE
        List<Class<? extends FeatureExtractor<?,?>>> extractors = new ArrayList<Class<? extends FeatureExtractor<?, ?>>>();
        // Same extractors in the same order as AudioDataSimulation.newUsingAudioFile uses for
        // offline runs.
        extractors.add(SpectralCentroid.class);
        extractors.add(Frequency.class);
        extractors.add(Power.class);
        extractors.add(MFCC.class);
        
        //NEW AUDIO INPUT GUI USING LIST OF FEATURES
        AudioInputGUI newGoo = AudioInputGUI.createAndShow(ac, extractors);
        
        //THEN MAKE THE DECIDER AGENT TOO
        DeciderAgent da = new DeciderAgent(s, ac.out, newGoo.getAnalyzer());

        //NOW DRAW THE CONTROL PANEL AND THE SOUND EVENT SLIDERS
        ControlPanel.draw(da);
        // The sliders take the same class array as the scene, so they cover the same sound events.
        SoundEventSliders.createAndShow(ac, audioClasses);
        
    }
}
