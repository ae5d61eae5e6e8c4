/*
 * Stand-in for Beads (net.beadsproject.beads.core.IOAudioFormat), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.core;

/**
 * Sample rate, bit depth and channel counts of an audio device.
 */
public class IOAudioFormat {

	public final float sampleRate;
	public final int bitDepth;
	public final int inputs;
	public final int outputs;

	public IOAudioFormat(float sampleRate, int bitDepth, int inputs, int outputs) {
		this.sampleRate = sampleRate;
		this.bitDepth = bitDepth;
		this.inputs = inputs;
		this.outputs = outputs;
	}

}
