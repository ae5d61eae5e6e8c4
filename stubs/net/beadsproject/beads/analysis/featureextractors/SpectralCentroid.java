/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.featureextractors.SpectralCentroid), written
 * for this project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis.featureextractors;

import net.beadsproject.beads.analysis.FeatureExtractor;

/**
 * The magnitude-weighted mean frequency of the spectrum, in Hz (NaN for silence).
 */
public class SpectralCentroid extends FeatureExtractor<Float, float[]> {

	@Override
	public Float process(float[] segment, float[] magnitudes, float sampleRate) {
		double binHz = sampleRate / (2.0 * magnitudes.length);
		double weighted = 0;
		double total = 0;
		for (int k = 0; k < magnitudes.length; k++) {
			weighted += k * binHz * magnitudes[k];
			total += magnitudes[k];
		}
		return (float) (weighted / total);
	}

}
