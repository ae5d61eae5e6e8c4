/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.FeatureExtractor), written for this project:
 * the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

/**
 * Computes one feature of type R from a segment of audio; P names the kind of input it reads
 * (here always float[]: the segment and its magnitude spectrum). Subclasses need a no-arg
 * constructor, since the Analyzer makes them from their classes.
 */
public abstract class FeatureExtractor<R, P> {

	/**
	 * @param segment the samples of the segment
	 * @param magnitudes the magnitude spectrum of the Hann-windowed segment, bins 0 to N/2 - 1
	 * @param sampleRate in Hz
	 */
	public abstract R process(float[] segment, float[] magnitudes, float sampleRate);

}
