/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.SegmentListener), written for this project:
 * the Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import net.beadsproject.beads.core.TimeStamp;

/**
 * Told each time an Analyzer finishes a segment.
 */
public interface SegmentListener {

	public void newSegment(TimeStamp start, TimeStamp end);

}
