/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.FeatureTrack), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The feature frames of consecutive segments, in order.
 */
public class FeatureTrack implements Iterable<FeatureFrame> {

	private final List<FeatureFrame> frames = new ArrayList<FeatureFrame>();

	public void add(FeatureFrame frame) {
		frames.add(frame);
	}

	public int getNumberOfFrames() {
		return frames.size();
	}

	@Override
	public Iterator<FeatureFrame> iterator() {
		return frames.iterator();
	}

}
