/*
 * Stand-in for Beads (net.beadsproject.beads.core.UGen), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.core;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A unit generator: once per frame it pulls its inputs, sums them into bufIn, computes bufOut in
 * calculateBuffer() and then updates its dependents.
 */
public abstract class UGen extends Bead {

	protected final AudioContext context;
	protected final int ins;
	protected final int outs;
	protected int bufferSize;
	protected float[][] bufIn;
	protected float[][] bufOut;

	private final List<UGen> inputs = new CopyOnWriteArrayList<UGen>();
	private final List<UGen> dependents = new CopyOnWriteArrayList<UGen>();
	private long lastTimeStep = -1;

	public UGen(AudioContext ac, int outs) {
		this(ac, 0, outs);
	}

	public UGen(AudioContext ac, int ins, int outs) {
		this.context = ac;
		this.ins = ins;
		this.outs = outs;
		this.bufferSize = ac.getBufferSize();
		bufIn = new float[ins][bufferSize];
		bufOut = new float[outs][bufferSize];
	}

	public abstract void calculateBuffer();

	public AudioContext getContext() {
		return context;
	}

	public void addInput(UGen source) {
		inputs.add(source);
	}

	public void removeInput(UGen source) {
		inputs.remove(source);
	}

	/**
	 * @return the number of live inputs connected.
	 */
	public int getNumberOfConnectedUGens() {
		return inputs.size();
	}

	/**
	 * A dependent is updated after this UGen, every frame, though its output is not used.
	 */
	public void addDependent(UGen dependent) {
		dependents.add(dependent);
	}

	/**
	 * Runs this UGen for the current frame, once only: it marks itself done before pulling, so a
	 * feedback loop reads the previous frame instead of recursing.
	 */
	public void update() {
		long step = context.getTimeStep();
		if (lastTimeStep == step) {
			return;
		}
		lastTimeStep = step;
		for (float[] b : bufIn) {
			Arrays.fill(b, 0);
		}
		for (UGen in : inputs) {
			if (in.isDeleted()) {
				inputs.remove(in);
				continue;
			}
			in.update();
			if (in.outs == 0) {
				continue;
			}
			for (int c = 0; c < ins; c++) {
				float[] src = in.bufOut[c % in.outs];
				float[] dst = bufIn[c];
				for (int i = 0; i < bufferSize; i++) {
					dst[i] += src[i];
				}
			}
		}
		calculateBuffer();
		for (UGen d : dependents) {
			if (d.isDeleted()) {
				dependents.remove(d);
			} else {
				d.update();
			}
		}
	}

	/**
	 * @return output channel i of the last frame computed.
	 */
	public float[] getOutBuffer(int i) {
		return bufOut[i];
	}

	/**
	 * @return sample i of output channel c of the last frame computed.
	 */
	public float getValue(int c, int i) {
		return bufOut[c][i];
	}

	/**
	 * @return the value of a control UGen; here the last sample of the first output.
	 */
	public float getValue() {
		return outs == 0 ? 0 : bufOut[0][bufferSize - 1];
	}

	/**
	 * Sets the value of a control UGen; plain UGens ignore it.
	 */
	public void setValue(float value) {
	}

}
