/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.Function), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.UGen;

/**
 * One output computed per sample by calculate() from x, the inputs' current samples.
 */
public abstract class Function extends UGen {

	private final UGen[] inputs;
	protected float[] x;

	public Function(UGen... inputs) {
		super(inputs[0].getContext(), 1);
		this.inputs = inputs;
		x = new float[inputs.length];
	}

	public abstract float calculate();

	@Override
	public void calculateBuffer() {
		for (UGen u : inputs) {
			u.update();
		}
		for (int i = 0; i < bufferSize; i++) {
			for (int j = 0; j < inputs.length; j++) {
				x[j] = inputs[j].getOutBuffer(0)[i];
			}
			bufOut[0][i] = calculate();
		}
	}

}
