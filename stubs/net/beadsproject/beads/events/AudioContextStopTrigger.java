/*
 * Stand-in for Beads (net.beadsproject.beads.events.AudioContextStopTrigger), written for this
 * project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.events;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;

/**
 * Stops an AudioContext when messaged.
 */
public class AudioContextStopTrigger extends Bead {

	private final AudioContext ac;

	public AudioContextStopTrigger(AudioContext ac) {
		this.ac = ac;
	}

	@Override
	protected void messageReceived(Bead message) {
		ac.stop();
	}

}
