/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.Glide), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * A control value that ramps linearly to each new value over the glide time (0 = jump).
 */
public class Glide extends UGen {

	private float value;
	private float target;
	private int left;
	private float glideTime;

	public Glide(AudioContext ac, float value) {
		this(ac, value, 100);
	}

	public Glide(AudioContext ac, float value, float glideTimeMs) {
		super(ac, 1);
		this.value = target = value;
		glideTime = glideTimeMs;
	}

	@Override
	public synchronized void setValue(float v) {
		target = v;
		left = (int) Math.round(context.msToSamples(glideTime));
		if (left <= 0) {
			value = v;
		}
	}

	@Override
	public float getValue() {
		return value;
	}

	@Override
	public synchronized void calculateBuffer() {
		for (int i = 0; i < bufferSize; i++) {
			if (left > 0) {
				value += (target - value) / left;
				left--;
			}
			bufOut[0][i] = value;
		}
	}

}
