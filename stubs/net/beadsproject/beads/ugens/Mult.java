/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.Mult), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * The product of two UGens, sample by sample (first channels, one output).
 */
public class Mult extends UGen {

	private final UGen a;
	private final UGen b;

	public Mult(AudioContext ac, UGen a, UGen b) {
		super(ac, 1);
		this.a = a;
		this.b = b;
	}

	@Override
	public void calculateBuffer() {
		a.update();
		b.update();
		float[] x = a.getOutBuffer(0);
		float[] y = b.getOutBuffer(0);
		for (int i = 0; i < bufferSize; i++) {
			bufOut[0][i] = x[i] * y[i];
		}
	}

}
