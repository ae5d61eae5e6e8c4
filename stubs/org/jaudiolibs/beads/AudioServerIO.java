/*
 * Stand-in for the audio device of Beads (org.jaudiolibs.beads.AudioServerIO), written for this
 * project: neither Beads nor JACK is used. A plain stand-in for the device: the AudioContext
 * paces its frames in real time, the input is silent and the output is discarded.
 */
package org.jaudiolibs.beads;

import java.util.Arrays;

import net.beadsproject.beads.core.AudioContext;

/**
 * The default audio device stand-in: silent input, output discarded.
 */
public class AudioServerIO {

	/**
	 * Called once when the context starts running in real time.
	 */
	public void started(AudioContext ac) {
	}

	/**
	 * Fills buffer with input channel channel of the device: silence.
	 */
	public void readInput(int channel, float[] buffer) {
		Arrays.fill(buffer, 0);
	}

	/**
	 * Takes one frame of output: discarded.
	 */
	public void write(float[] buffer) {
	}

	/**
	 * Plain stand-in for the JACK audio server.
	 */
	public static class Jack extends AudioServerIO {

		@Override
		public void started(AudioContext ac) {
			System.out.println("JACK stand-in: " + ac.getSampleRate() + " Hz, " + ac.getBufferSize()
					+ "-sample buffers, paced in real time; input silent, output discarded");
		}

	}

}
