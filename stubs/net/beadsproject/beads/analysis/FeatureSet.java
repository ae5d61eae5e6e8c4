/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.FeatureSet), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import java.util.HashMap;
import java.util.Map;

/**
 * Named features of a sound: tracks of frames, or global values.
 */
public class FeatureSet {

	private final Map<String, Object> features = new HashMap<String, Object>();

	/**
	 * Adds a track or a global value under the name.
	 */
	public void add(String name, Object feature) {
		features.put(name, feature);
	}

	public FeatureTrack get(String name) {
		return (FeatureTrack) features.get(name);
	}

	public Object getGlobal(String name) {
		return features.get(name);
	}

	public boolean contains(String name) {
		return features.containsKey(name);
	}

}
