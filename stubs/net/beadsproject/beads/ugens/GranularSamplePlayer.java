/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.GranularSamplePlayer), written for this
 * project: the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;

/**
 * Plain stand-in: it plays as a SamplePlayer at rate * pitch. The grain size, interval,
 * randomness and random pan controls are kept but do not shape the sound.
 */
public class GranularSamplePlayer extends SamplePlayer {

	private final UGen grainSize;
	private final UGen grainInterval;
	private UGen randomness;
	private UGen randomPan;

	public GranularSamplePlayer(AudioContext ac, Sample sample) {
		super(ac, sample);
		grainSize = new Glide(ac, 100, 0);
		grainInterval = new Glide(ac, 70, 0);
	}

	public UGen getGrainSizeUGen() {
		return grainSize;
	}

	public UGen getGrainIntervalUGen() {
		return grainInterval;
	}

	public void setPitch(UGen pitch) {
		this.pitch = pitch;
	}

	public void setRandomness(UGen randomness) {
		this.randomness = randomness;
	}

	public void setRandomPan(UGen randomPan) {
		this.randomPan = randomPan;
	}

}
