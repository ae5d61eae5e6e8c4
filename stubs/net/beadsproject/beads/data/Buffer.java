/*
 * Stand-in for Beads (net.beadsproject.beads.data.Buffer), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.data;

/**
 * A wavetable: one cycle of a waveform.
 */
public class Buffer {

	public static final Buffer SINE = new Buffer(4096);

	static {
		for (int i = 0; i < SINE.buf.length; i++) {
			SINE.buf[i] = (float) Math.sin(2 * Math.PI * i / SINE.buf.length);
		}
	}

	public final float[] buf;

	public Buffer(int size) {
		buf = new float[size];
	}

	/**
	 * @return the wave at phase 0..1 of its cycle, linearly interpolated.
	 */
	public float getValueFraction(float phase) {
		double p = (phase - Math.floor(phase)) * buf.length;
		int i = (int) p;
		float f = (float) (p - i);
		return buf[i % buf.length] * (1 - f) + buf[(i + 1) % buf.length] * f;
	}

}
