/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.WavePlayer), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Buffer;

/**
 * A wavetable oscillator at a fixed frequency or one taken sample by sample from a UGen.
 */
public class WavePlayer extends UGen {

	private final Buffer wave;
	private final UGen hzUGen;
	private final float hz;
	private double phase;

	public WavePlayer(AudioContext ac, float hz, Buffer wave) {
		this(ac, null, hz, wave);
	}

	public WavePlayer(AudioContext ac, UGen hz, Buffer wave) {
		this(ac, hz, 0, wave);
	}

	private WavePlayer(AudioContext ac, UGen hzUGen, float hz, Buffer wave) {
		super(ac, 1);
		this.hzUGen = hzUGen;
		this.hz = hz;
		this.wave = wave;
	}

	@Override
	public void calculateBuffer() {
		if (hzUGen != null) {
			hzUGen.update();
		}
		float sr = context.getSampleRate();
		for (int i = 0; i < bufferSize; i++) {
			bufOut[0][i] = wave.getValueFraction((float) phase);
			phase += (hzUGen == null ? hz : hzUGen.getOutBuffer(0)[i]) / sr;
			phase -= Math.floor(phase);
		}
	}

}
