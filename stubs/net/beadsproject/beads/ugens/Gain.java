/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.Gain), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * Multiplies each of its channels by a gain, fixed at 1 or taken sample by sample from a UGen.
 */
public class Gain extends UGen {

	private UGen gain;

	public Gain(AudioContext ac, int channels) {
		this(ac, channels, null);
	}

	public Gain(AudioContext ac, int channels, UGen gain) {
		super(ac, channels, channels);
		this.gain = gain;
	}

	@Override
	public void calculateBuffer() {
		float[] g = null;
		if (gain != null) {
			gain.update();
			g = gain.getOutBuffer(0);
		}
		for (int c = 0; c < ins; c++) {
			for (int i = 0; i < bufferSize; i++) {
				bufOut[c][i] = g == null ? bufIn[c][i] : bufIn[c][i] * g[i];
			}
		}
	}

}
