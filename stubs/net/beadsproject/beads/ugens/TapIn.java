/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.TapIn), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * Records its summed input (one channel) in a ring buffer that TapOuts read delayed.
 */
public class TapIn extends UGen {

	private final float[] ring;
	private long written;

	public TapIn(AudioContext ac, float maxDelayMs) {
		super(ac, 1, 0);
		ring = new float[(int) ac.msToSamples(maxDelayMs) + bufferSize + 1];
	}

	@Override
	public void calculateBuffer() {
		for (int i = 0; i < bufferSize; i++) {
			ring[(int) (written++ % ring.length)] = bufIn[0][i];
		}
	}

	/**
	 * @return the number of samples recorded so far.
	 */
	long getWritten() {
		return written;
	}

	/**
	 * @return recorded sample number n (counted from the start); 0 before the start.
	 */
	float get(long n) {
		return n < 0 ? 0 : ring[(int) (n % ring.length)];
	}

}
