/*
 * Stand-in for Beads (net.beadsproject.beads.data.SampleManager), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded samples registered by name, and named groups of samples.
 */
public class SampleManager {

	private static final Map<String, Sample> samples = new HashMap<String, Sample>();
	private static final Map<String, List<Sample>> groups = new HashMap<String, List<Sample>>();

	/**
	 * @return the sample registered under name, else the file at that path, loaded and registered
	 *         (null if it can't be read).
	 */
	public static synchronized Sample sample(String name) {
		Sample s = samples.get(name);
		return s != null ? s : sample(name, name);
	}

	/**
	 * Loads a file and registers it under name; null if it can't be read.
	 */
	public static synchronized Sample sample(String name, String file) {
		try {
			Sample s = new Sample(file);
			samples.put(name, s);
			return s;
		} catch (IOException e) {
			System.out.println("SampleManager: cannot load " + file + " (" + e.getMessage() + ")");
			return null;
		}
	}

	/**
	 * Loads the readable audio files of a folder, sorted by name, as the group name.
	 */
	public static synchronized List<Sample> group(String name, String folder) {
		List<Sample> list = new ArrayList<Sample>();
		File[] files = new File(folder).listFiles();
		if (files == null) {
			System.out.println("SampleManager: no folder " + folder);
		} else {
			Arrays.sort(files, Comparator.comparing(File::getName));
			for (File f : files) {
				Sample s = samples.get(f.getPath());
				try {
					if (s == null) {
						s = new Sample(f.getPath());
						samples.put(f.getPath(), s);
					}
					list.add(s);
				} catch (IOException e) {
					// not audio: skipped
				}
			}
		}
		groups.put(name, list);
		return list;
	}

	public static synchronized void addToGroup(String name, List<Sample> list) {
		groups.computeIfAbsent(name, k -> new ArrayList<Sample>()).addAll(list);
	}

	/**
	 * @return sample index (modulo the size) of the group; null for an unknown or empty group.
	 */
	public static synchronized Sample fromGroup(String name, int index) {
		List<Sample> g = groups.get(name);
		return g == null || g.isEmpty() ? null : g.get(Math.floorMod(index, g.size()));
	}

}
