/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.BiquadFilter), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * A band-pass biquad (RBJ cookbook, 0 dB peak) on each channel; the frequency is read once per
 * frame.
 */
public class BiquadFilter extends UGen {

	private UGen freqUGen;
	private float freq = 1000;
	private float q = 1;
	private final float[][] state;

	public BiquadFilter(AudioContext ac, int channels) {
		super(ac, channels, channels);
		state = new float[channels][4]; // x1, x2, y1, y2
	}

	public void setFrequency(UGen hz) {
		freqUGen = hz;
	}

	public void setFrequency(float hz) {
		freqUGen = null;
		freq = hz;
	}

	public void setQ(float q) {
		this.q = q;
	}

	@Override
	public void calculateBuffer() {
		if (freqUGen != null) {
			freqUGen.update();
			freq = freqUGen.getValue();
		}
		float sr = context.getSampleRate();
		double w0 = 2 * Math.PI * Math.max(1, Math.min(freq, sr * 0.49f)) / sr;
		double alpha = Math.sin(w0) / (2 * q);
		float a0 = (float) (1 + alpha);
		float b0 = (float) alpha / a0;
		float a1 = (float) (-2 * Math.cos(w0)) / a0;
		float a2 = (float) (1 - alpha) / a0;
		for (int c = 0; c < ins; c++) {
			float[] s = state[c];
			for (int i = 0; i < bufferSize; i++) {
				float x = bufIn[c][i];
				float y = b0 * x - b0 * s[1] - a1 * s[2] - a2 * s[3];
				s[1] = s[0];
				s[0] = x;
				s[3] = s[2];
				s[2] = y;
				bufOut[c][i] = y;
			}
		}
	}

}
