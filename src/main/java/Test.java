/*
 * Starts a default audio context whose output is driven by a one-channel unit generator that
 * prints a message on each buffer and fills it with uniform random values in [0, 1).
 */
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

public class Test {
    public static void main(String[] args) {
        AudioContext ac = new AudioContext();
        UGen h = new UGen(ac, 0, 1) {
            @Override
            public void calculateBuffer() {
                System.out.println("calculateBuffer() called");
                for(int i = 0; i < bufferSize; i++) {
                    bufOut[0][i] = (float)Math.random();
                }
            }
        };
        // The audio input is connected, but calculateBuffer never reads its inputs.
        h.addInput(ac.getAudioInput());
        ac.out.addInput(h);
        ac.start();
    }
}
