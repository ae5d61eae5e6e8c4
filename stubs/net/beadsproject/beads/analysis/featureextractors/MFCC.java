/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.featureextractors.MFCC), written for this
 * project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis.featureextractors;

import net.beadsproject.beads.analysis.FeatureExtractor;

/**
 * Mel-frequency cepstral coefficients: log10(1 + energy) of {@value #BANDS} triangular mel bands
 * spanning 0 Hz to Nyquist (silence gives 0), through a DCT-II scaled by 1/{@value #BANDS}, first
 * {@value #COEFFICIENTS} kept, so coefficient 0 is the mean log energy.
 */
public class MFCC extends FeatureExtractor<float[], float[]> {

	public static final int BANDS = 26;
	public static final int COEFFICIENTS = 15;

	/** Band weights per bin, made for the first spectrum size and sample rate seen. */
	private float[][] bands;

	@Override
	public float[] process(float[] segment, float[] magnitudes, float sampleRate) {
		if (bands == null) {
			bands = makeBands(magnitudes.length, sampleRate);
		}
		double[] logEnergy = new double[BANDS];
		for (int m = 0; m < BANDS; m++) {
			double e = 0;
			for (int k = 0; k < magnitudes.length; k++) {
				e += bands[m][k] * magnitudes[k] * magnitudes[k];
			}
			logEnergy[m] = Math.log10(1 + e);
		}
		float[] coefficients = new float[COEFFICIENTS];
		for (int i = 0; i < COEFFICIENTS; i++) {
			double sum = 0;
			for (int m = 0; m < BANDS; m++) {
				sum += logEnergy[m] * Math.cos(Math.PI * i * (m + 0.5) / BANDS);
			}
			coefficients[i] = (float) (sum / BANDS);
		}
		return coefficients;
	}

	private static float[][] makeBands(int bins, float sampleRate) {
		double binHz = sampleRate / (2.0 * bins);
		double topMel = toMel(sampleRate / 2.0);
		double[] edges = new double[BANDS + 2];
		for (int j = 0; j < edges.length; j++) {
			double mel = topMel * j / (BANDS + 1);
			edges[j] = 700 * (Math.pow(10, mel / 2595) - 1);
		}
		float[][] w = new float[BANDS][bins];
		for (int m = 0; m < BANDS; m++) {
			for (int k = 0; k < bins; k++) {
				double f = k * binHz;
				if (f > edges[m] && f <= edges[m + 1]) {
					w[m][k] = (float) ((f - edges[m]) / (edges[m + 1] - edges[m]));
				} else if (f > edges[m + 1] && f < edges[m + 2]) {
					w[m][k] = (float) ((edges[m + 2] - f) / (edges[m + 2] - edges[m + 1]));
				}
			}
		}
		return w;
	}

	private static double toMel(double hz) {
		return 2595 * Math.log10(1 + hz / 700);
	}

}
