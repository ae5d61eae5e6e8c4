/*
 * Runs each stored decider through eight simulations and saves each simulation's state history as
 * a chart. The simulations use six audio tracks, then uniform random input, then all-zero input.
 * The same Decider instance is reused for every simulation of one file. Each simulation is
 * recentered first, and AudioDataSimulation.run recenters again and re-enables consolidation.
 * Charts for one decider go into an output subdirectory named after its file.
 */
package analysis;

import decider.analytics.AudioDataSimulation;
import decider.analytics.DeciderSimulationStats;
import decider.core.Decider;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYDataset;

public class StudyResponses {

    public static final String home = "/Users/user";
    public static final String workingDir = home + "/Dropbox/DLab/Publications/ACALCI2015/Study";
    public static final String audioFilePrefix = workingDir + "/Tracks/track";
    public static final String audioFileSuffix = ".wav";
    static String statsData = "timeSteps nodes timeAtZero nodesVisited medianNumVisits maxNumVisits changeRatio numMinimallyShortHolds medianMaxGapLength traversalLinearity\n";

    public static final String deciderFilesDir = home + "/Data/ACALCI/evolved deciders/dudes";
    public static final String outputDir = home + "/Data/ACALCI/data";
    /**
     * Each name is both the decider file to read and the name of its output subdirectory.
     */
    public static final String[] deciderFileNames = new String[]{"gen0", "gen100", "gen1000", "gen5000", "gen10000", "gen20000", "gen30000", "gen40000", "gen50000", "gen60000"};
    
    public static void main(String[] args) {
        run();
    }

    public static void run() {

        for(String deciderFileName : deciderFileNames){

            String deciderFile = deciderFilesDir + "/" + deciderFileName;
            String thisOutputDir = outputDir + "/" + deciderFileName;
            // mkdir does not create missing parent directories. Its false result, for instance
            // when the directory already exists, is ignored.
            new File(thisOutputDir).mkdir();

            Decider d = Decider.read(deciderFile);

            // i runs from 1 to 6, giving track1.wav through track6.wav.
            for(int i = 1; i < 7; i++){
                String filename = audioFilePrefix + i + audioFileSuffix;

                System.out.println("Running simulation with " + filename);
                System.out.println("----------------------------------");
                // Rows hold 6 inputs, so the decider may read at most 6. If the file cannot be
                // analysed, this returns null and the run call below throws, ending the whole
                // study.
                AudioDataSimulation adsSound = AudioDataSimulation.newUsingAudioFile(filename, 6);
                d.centerState(); //reset the state to the center
                
                DeciderSimulationStats dss = adsSound.run(d);
                writeAllData(thisOutputDir + "/sound_" + i, dss);
            }

            {

                System.out.println("Running simulation with random data");
                System.out.println("----------------------------------");
                // 10000 steps of 200 uniform random inputs. A fraction of 0 gives stopAdaptingTime
                // 0, so consolidation is on only for step 0 and statistics start at step 1.
                AudioDataSimulation adsRand = new AudioDataSimulation(new Random(), 200, 10000, 0f);
                d.centerState(); //reset the state to the center
                
                DeciderSimulationStats dssRand = adsRand.run(d);
                writeAllData(thisOutputDir + "/rand", dssRand);

            }

            {

                System.out.println("Running simulation with zero data");
                System.out.println("----------------------------------");
                // A freshly allocated float array is all zeros, giving 10000 steps of 200 zero
                // inputs.
                AudioDataSimulation adsZero = new AudioDataSimulation(200, 10000, 0f, new float[10000][200]);
                d.centerState(); //reset the state to the center
                
                DeciderSimulationStats dssZero = adsZero.run(d);
                writeAllData(thisOutputDir + "/zero", dssZero);

            }

            
        }

    }

    /**
     * Charts the state history as a 400×300 JPEG named stubName + "_state.jpeg". The cast requires
     * stateHistoryToDataSet to return an XYDataset. An IOException is printed and swallowed, so
     * the study goes on with the next simulation.
     */
    public static void writeAllData(String stubName, DeciderSimulationStats dss) {

        try {

            Dataset stateHistoryDataSet = dss.stateHistoryToDataSet();
            JFreeChart stateChart = ChartFactory.createXYLineChart("State History", "Time Step", "State Value", (XYDataset)stateHistoryDataSet);
            ChartUtilities.saveChartAsJPEG(new File(stubName + "_state.jpeg"), stateChart, 400, 300);


        } catch(IOException e) {
            e.printStackTrace();
        }

    }

}
