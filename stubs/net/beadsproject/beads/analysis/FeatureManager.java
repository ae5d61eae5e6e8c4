/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.FeatureManager), written for this project:
 * the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import net.beadsproject.beads.data.Sample;

/**
 * Would find the stored features of samples; the stand-in loads no feature files.
 */
public class FeatureManager {

	/**
	 * @return null: no features are ever loaded.
	 */
	public static FeatureSet featuresForSampleIfLoaded(Sample sample) {
		return null;
	}

}
