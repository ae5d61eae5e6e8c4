/*
 * Stand-in for Beads (net.beadsproject.beads.core.TimeStamp), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.core;

/**
 * A moment in an AudioContext: a frame (time step) and a sample index within it.
 */
public class TimeStamp {

	public final long timeStep;
	public final int index;

	public TimeStamp(AudioContext ac, long timeStep, int index) {
		this.timeStep = timeStep;
		this.index = index;
	}

	@Override
	public String toString() {
		return timeStep + ":" + index;
	}

}
