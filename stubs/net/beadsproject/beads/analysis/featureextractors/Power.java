/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.featureextractors.Power), written for this
 * project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis.featureextractors;

import net.beadsproject.beads.analysis.FeatureExtractor;

/**
 * The mean square of the segment's samples.
 */
public class Power extends FeatureExtractor<Float, float[]> {

	@Override
	public Float process(float[] segment, float[] magnitudes, float sampleRate) {
		double sum = 0;
		for (float x : segment) {
			sum += x * x;
		}
		return (float) (sum / segment.length);
	}

}
