/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.FeatureFrame), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The features of one segment, each under its extractor's simple class name.
 */
public class FeatureFrame {

	private final Map<String, Object> features = new LinkedHashMap<String, Object>();

	public void add(String name, Object value) {
		features.put(name, value);
	}

	/**
	 * @return the value of the feature, or null if the frame lacks it.
	 */
	public Object get(String name) {
		return features.get(name);
	}

	/**
	 * One "name: value" line per feature.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : features.entrySet()) {
			Object v = e.getValue();
			sb.append(e.getKey()).append(": ")
					.append(v instanceof float[] ? Arrays.toString((float[]) v) : String.valueOf(v)).append('\n');
		}
		return sb.toString();
	}

}
