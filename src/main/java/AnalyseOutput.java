/*
 * Runs two copies of one stored decider over features taken from a recorded audio file, with
 * consolidation off in the first copy and on in the second. Each step writes the inputs and both
 * scaled leaf indices as one text line. Afterwards it writes a histogram of how often the first
 * copy landed on each leaf.
 */
import decider.analytics.AudioDataSimulation;
import decider.core.Decider;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

public class AnalyseOutput {

    static AudioDataSimulation adsSound;
    static AudioDataSimulation adsRand;

    public static void main(String[] args) throws FileNotFoundException {
        String deciderFile = "build/deciders/PP3";
        Decider d = Decider.read(deciderFile);

        // Reading the same file again gives an independent copy, so both deciders see identical
        // input and differ only in consolidation.
        Decider d2 = Decider.read(deciderFile);
        adsSound = AudioDataSimulation.newUsingAudioFile("/Users/user/Desktop/Sample Recordings/ClarinetTests_1#10.wav", d.getNumInputs());
        adsRand = new AudioDataSimulation(new Random(), d.getNumInputs(), 10000, 0);
        FileOutputStream fos = new FileOutputStream("/Users/user/Desktop/data.txt");
        PrintStream ps = new PrintStream(fos);
        int[] histo = new int[d.getNumLeaves()];
        d.setConsolidate(false);
        d2.setConsolidate(true);
        for(int t = 0; t < adsSound.simulationData.length; t++) {
            ps.print(t + " ");
            for(int in = 0; in< d.getNumInputs(); in++) {

                float x = adsSound.simulationData[t][in];
                d.setInputFract(in, x);
                d2.setInputFract(in, x);
                // Both deciders have already received the raw value, so replacing NaN or infinity
                // with 0 only changes what is printed.
                if(Float.isInfinite(x) || Float.isNaN(x)) {
                    x = 0;
                }
                ps.print(x + " ");
            }
            d.process();
            d2.process();
            // Each leaf index is divided by 7000 and offset by 2, so leaf 3500 prints as 2.5.
            ps.println("" + ((d.getCurrentLeaf() / 7000f) + 2) + " " + ((d2.getCurrentLeaf() / 7000f) + 2));
            histo[d.getCurrentLeaf()]++;
        }
        ps.close();
        // One line per leaf, "index count", including leaves that were never reached.
        FileOutputStream fos2 = new FileOutputStream("/Users/user/Desktop/histo.txt");
        PrintStream ps2 = new PrintStream(fos2);
        for(int i = 0; i< histo.length; i++) {
            ps2.println(i+" "+histo[i]);
        }
        ps2.close();


    }

}
