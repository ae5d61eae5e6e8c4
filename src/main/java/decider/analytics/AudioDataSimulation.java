/*
 * Holds a matrix of decider input frames, one row per time step, built from random values, a given
 * array, or feature analysis of an audio file. run and runRandomStartTime feed the rows to a
 * decider in order with consolidation enabled. Consolidation is switched off at stopAdaptingTime,
 * and later leaf visits go to a DeciderSimulationStats, which is then summarised.
 */
package decider.analytics;

import decider.core.Decider;
import decider.play.DeciderAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.beadsproject.beads.analysis.Analyzer;
import net.beadsproject.beads.analysis.FeatureExtractor;
import net.beadsproject.beads.analysis.FeatureFrame;
import net.beadsproject.beads.analysis.FeatureTrack;
import net.beadsproject.beads.analysis.featureextractors.Frequency;
import net.beadsproject.beads.analysis.featureextractors.MFCC;
import net.beadsproject.beads.analysis.featureextractors.Power;
import net.beadsproject.beads.analysis.featureextractors.SpectralCentroid;
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.events.AudioContextStopTrigger;
import net.beadsproject.beads.ugens.SamplePlayer;

public class AudioDataSimulation {
    
    /**
     * Indexed [step][input]. The run methods read as many columns as the decider has inputs, so
     * each row must be at least that wide.
     */
    public float[][] simulationData;
    /**
     * Truncated product of fraction and duration, e.g. 0.25 × 10000 = 2500.
     */
    int stopAdaptingTime; 

    public AudioDataSimulation(Random rng, int numInputs, int duration, float stopAdaptingTimeFract) {
        stopAdaptingTime = (int) (stopAdaptingTimeFract * duration);
        this.simulationData = randomData(rng, duration, numInputs);
    }

    /**
     * The array is stored by reference. duration only scales the stop fraction, and the array's
     * own length sets the number of steps.
     */
    public AudioDataSimulation(int numInputs, int duration, float stopAdaptingTimeFract, float[][] data) {
        stopAdaptingTime = (int) (stopAdaptingTimeFract * duration);
        this.simulationData = data;
    }

    /**
     * Each value comes from nextFloat, so it lies in [0, 1).
     */
    public static float[][] randomData(Random rng, int length, int numInputs) {
        float[][] newData = new float[length][numInputs];
        for(int i = 0; i < length; i++) {
            for(int j = 0; j < numInputs; j++) {
                newData[i][j] = rng.nextFloat();
            }
        }
        return newData;
    }

    /* Consolidation is on until stopAdaptingTime, then turned off; node events are only recorded in the stats after stopAdaptingTime, so evaluations are based on the later data only. */
    public DeciderSimulationStats run(Decider d) {

        DeciderSimulationStats stats = new DeciderSimulationStats(d);
        d.centerState();
        d.setConsolidate(true);

        int length = simulationData.length;

        // The check follows process(), so step stopAdaptingTime itself still runs with
        // consolidation on. For a stopAdaptingTime of 0, only step 0 consolidates.
        for(int i = 0; i < length; i++) {

            for(int j = 0; j < d.getNumInputs(); j++) {
                d.setInputFract(j, simulationData[i][j]);
            }
            d.process();
            
            if(i == stopAdaptingTime) {
                d.setConsolidate(false);
            }

            // Events are recorded for steps stopAdaptingTime+1 to length-1. For 10000 steps
            // stopping at 2500, that is 7499 events. If stopAdaptingTime is at least length,
            // consolidation stays on and nothing is recorded.
            if(i > stopAdaptingTime) {
                stats.notifyNodeEvent(d.getCurrentLeaf());
            }

        }

        // Summary statistics are computed once, after all events are in.
        stats.doStats();
        return stats;

    }

    /**
     * Runs a half-length window starting at a random offset below length/2. For 10000 rows the
     * start is 0–4999 and the last index read is at most 9998. stopAdaptingTime is measured from
     * the window start.
     */
    public DeciderSimulationStats runRandomStartTime(Decider d) {

        DeciderSimulationStats stats = new DeciderSimulationStats(d);
        d.centerState();
        d.setConsolidate(true);

        int randomStartTime = (int)(Math.random() * simulationData.length / 2.0);
        int length = simulationData.length / 2;

        for(int i = randomStartTime; i < randomStartTime + length; i++) {

            for(int j = 0; j < d.getNumInputs(); j++) {
                d.setInputFract(j, simulationData[i][j]);
            }
            d.process();
            
            // Steps are counted from the random start, as in run().
            if(i - randomStartTime == stopAdaptingTime) {
                d.setConsolidate(false);
            }

            if(i - randomStartTime > stopAdaptingTime) {
                stats.notifyNodeEvent(d.getCurrentLeaf());
            }

        }

        stats.doStats();
        return stats;

    }

    /**
     * Plays the file in non-real time through an analyzer with four feature extractors. Each "Low
     * Level" frame is converted into a row of numInputs values. Any exception is printed and null
     * is returned, so callers must check the result.
     */
    public static AudioDataSimulation newUsingAudioFile(String audioFile, int numInputs) {
        try {
            Sample s = new Sample(audioFile);
            AudioContext ac = new AudioContext();
            
            // Feature extractors to run on the audio.
            List<Class<? extends FeatureExtractor<?,?>>> extractors = new ArrayList<Class<? extends FeatureExtractor<?, ?>>>();
            extractors.add(SpectralCentroid.class);
            extractors.add(Frequency.class);
            extractors.add(Power.class);
            extractors.add(MFCC.class);

            // Initialize the analyzer with the feature extractor classes.
            Analyzer analyzer = new Analyzer(ac, extractors);

            // Route the sample player into the analyzer.
            SamplePlayer sp = new SamplePlayer(ac, s);

            analyzer.listenTo(sp);
            // The analyzer is updated from ac.out, so analysis advances as the context's output is
            // processed.
            analyzer.updateFrom(ac.out);

            // When the player reaches the end of the file, this listener stops the context, which
            // lets runNonRealTime return.
            sp.setKillListener(new AudioContextStopTrigger(ac));

            // Run in non-real time so the whole file is analysed before continuing.
            ac.runNonRealTime();
            
            // The number of frames in this track sets the number of simulation steps.
            FeatureTrack features = analyzer.getResults().get("Low Level");
            int count = 0;
            int length = features.getNumberOfFrames();
            float[][] simulationData = new float[length][numInputs];
            
            for (FeatureFrame ff : features) {
                
                // Fills the preallocated row in place.
                DeciderAgent.getInputDataFromFeatures(ff , simulationData[count]);
                for(int i = 0; i < simulationData[count].length; i++) {
                }
                count++;
                
            }

            // A stop fraction of 0 makes stopAdaptingTime 0.
            return new AudioDataSimulation(6, length, 0f, simulationData);



        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    
    
}
