/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.TapOut), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * Outputs what a TapIn recorded, delayed. Fed back into its own TapIn, that TapIn hears this
 * TapOut's previous frame.
 */
public class TapOut extends UGen {

	private final TapIn in;
	private final long delay;

	public TapOut(AudioContext ac, TapIn in, float delayMs) {
		super(ac, 1);
		this.in = in;
		delay = Math.round(ac.msToSamples(delayMs));
	}

	@Override
	public void calculateBuffer() {
		in.update();
		long first = in.getWritten() - bufferSize;
		for (int i = 0; i < bufferSize; i++) {
			bufOut[0][i] = in.get(first + i - delay);
		}
	}

}
