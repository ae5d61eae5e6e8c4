/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.Envelope), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import java.util.ArrayDeque;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;
import net.beadsproject.beads.core.UGen;

/**
 * A control value moved by a queue of linear segments; a segment's trigger is messaged when it
 * ends. While locked, addSegment and setValue are ignored.
 */
public class Envelope extends UGen {

	private static class Segment {
		final float end;
		int left;
		final Bead trigger;

		Segment(float end, int left, Bead trigger) {
			this.end = end;
			this.left = left;
			this.trigger = trigger;
		}
	}

	private final ArrayDeque<Segment> segments = new ArrayDeque<Segment>();
	private float value;
	private boolean locked;

	public Envelope(AudioContext ac, float value) {
		super(ac, 1);
		this.value = value;
	}

	public void addSegment(float end, float durationMs) {
		addSegment(end, durationMs, null);
	}

	public synchronized void addSegment(float end, float durationMs, Bead trigger) {
		if (!locked) {
			segments.add(new Segment(end, (int) Math.round(context.msToSamples(durationMs)), trigger));
		}
	}

	/**
	 * Jumps to v and drops pending segments.
	 */
	@Override
	public synchronized void setValue(float v) {
		if (!locked) {
			segments.clear();
			value = v;
		}
	}

	@Override
	public float getValue() {
		return value;
	}

	public synchronized void clear() {
		segments.clear();
	}

	public synchronized void lock(boolean lock) {
		locked = lock;
	}

	@Override
	public synchronized void calculateBuffer() {
		for (int i = 0; i < bufferSize; i++) {
			// one ramp step per sample; finished and zero-length segments are done at once
			boolean stepped = false;
			Segment s;
			while ((s = segments.peek()) != null) {
				if (s.left > 0) {
					if (stepped) {
						break;
					}
					value += (s.end - value) / s.left;
					s.left--;
					stepped = true;
				}
				if (s.left > 0) {
					break;
				}
				value = s.end;
				segments.poll();
				if (s.trigger != null) {
					s.trigger.message(this);
				}
			}
			bufOut[0][i] = value;
		}
	}

}
