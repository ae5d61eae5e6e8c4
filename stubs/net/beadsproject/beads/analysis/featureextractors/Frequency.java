/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.featureextractors.Frequency), written for
 * this project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis.featureextractors;

import net.beadsproject.beads.analysis.FeatureExtractor;

/**
 * The frequency in Hz of the strongest spectral peak, refined by fitting a parabola through the
 * peak bin and its neighbours (NaN for silence).
 */
public class Frequency extends FeatureExtractor<Float, float[]> {

	@Override
	public Float process(float[] segment, float[] magnitudes, float sampleRate) {
		int peak = 1;
		for (int k = 2; k < magnitudes.length - 1; k++) {
			if (magnitudes[k] > magnitudes[peak]) {
				peak = k;
			}
		}
		float a = magnitudes[peak - 1];
		float b = magnitudes[peak];
		float c = magnitudes[peak + 1];
		float offset = 0.5f * (a - c) / (a - 2 * b + c);
		return (peak + offset) * sampleRate / (2f * magnitudes.length);
	}

}
