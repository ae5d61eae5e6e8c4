/*
 * Stand-in for Beads (net.beadsproject.beads.data.Pitch), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.data;

/**
 * Conversions between frequency (Hz) and MIDI note number (A4 = 69 = 440 Hz).
 */
public class Pitch {

	public static float ftom(float hz) {
		return (float) (69 + 12 * Math.log(hz / 440.0) / Math.log(2));
	}

	public static float mtof(float midi) {
		return (float) (440 * Math.pow(2, (midi - 69) / 12.0));
	}

}
