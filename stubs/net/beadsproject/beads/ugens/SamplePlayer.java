/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.SamplePlayer), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;

/**
 * Plays a Sample: the position (ms) advances by rate * pitch sample periods each sample
 * (negative plays backwards, 0 holds), read with linear interpolation. Without a loop, running
 * off either end kills it (or, with killOnEnd false, stops it until setPosition).
 */
public class SamplePlayer extends UGen {

	public enum LoopType {
		NO_LOOP_FORWARDS, LOOP_FORWARDS, LOOP_BACKWARDS, LOOP_ALTERNATING
	}

	public enum InterpolationType {
		LINEAR, CUBIC
	}

	private final Sample sample;
	private final float[] frame;
	private volatile double position;
	private volatile boolean stopped;
	private boolean killOnEnd = true;
	private int direction = 1;
	private LoopType loopType = LoopType.NO_LOOP_FORWARDS;
	private UGen rate;
	protected UGen pitch;
	private UGen loopStart;
	private UGen loopEnd;

	public SamplePlayer(AudioContext ac, Sample sample) {
		super(ac, sample.getNumChannels());
		this.sample = sample;
		frame = new float[outs];
		rate = new Glide(ac, 1, 0);
		pitch = new Glide(ac, 1, 0);
		loopStart = new Glide(ac, 0, 0);
		loopEnd = new Glide(ac, (float) sample.getLength(), 0);
	}

	public Sample getSample() {
		return sample;
	}

	public void setRate(UGen rate) {
		this.rate = rate;
	}

	public UGen getPitchUGen() {
		return pitch;
	}

	public void setLoopStart(UGen u) {
		loopStart = u;
	}

	public UGen getLoopStartUGen() {
		return loopStart;
	}

	public UGen getLoopEndUGen() {
		return loopEnd;
	}

	public void setLoopType(LoopType type) {
		loopType = type;
	}

	/**
	 * Linear interpolation is used for every type.
	 */
	public void setInterpolationType(InterpolationType type) {
	}

	public void setKillOnEnd(boolean killOnEnd) {
		this.killOnEnd = killOnEnd;
	}

	public void setPosition(double ms) {
		position = ms;
		stopped = false;
	}

	@Override
	public void calculateBuffer() {
		for (UGen u : new UGen[] { rate, pitch, loopStart, loopEnd }) {
			u.update();
		}
		double msPerSample = 1000.0 / context.getSampleRate();
		double length = sample.getLength();
		double start = position;
		double pos = start;
		for (int i = 0; i < bufferSize; i++) {
			if (loopType == LoopType.NO_LOOP_FORWARDS && (pos < 0 || pos >= length)) {
				stopped = true;
			}
			if (stopped) {
				for (int c = 0; c < outs; c++) {
					bufOut[c][i] = 0;
				}
				continue;
			}
			sample.getFrameLinear(pos * sample.getSampleRate() / 1000.0, frame);
			for (int c = 0; c < outs; c++) {
				bufOut[c][i] = frame[c];
			}
			double step = rate.getOutBuffer(0)[i] * pitch.getOutBuffer(0)[i] * msPerSample;
			float ls = loopStart.getOutBuffer(0)[i];
			float le = loopEnd.getOutBuffer(0)[i];
			pos = advance(pos, step, Math.min(ls, le), Math.max(ls, le));
		}
		if (position == start) {
			position = pos; // unless setPosition was called meanwhile
		}
		if (stopped && killOnEnd) {
			kill();
		}
	}

	/**
	 * @return the position after one step, wrapped or reflected into lo..hi per the loop type.
	 */
	private double advance(double pos, double step, double lo, double hi) {
		double span = hi - lo;
		switch (loopType) {
		case NO_LOOP_FORWARDS:
			return pos + step;
		case LOOP_FORWARDS:
		case LOOP_BACKWARDS:
			if (loopType == LoopType.LOOP_BACKWARDS) {
				step = -step;
			}
			pos += step;
			if (step > 0 && pos > hi || step < 0 && pos < lo) {
				pos = span > 0 ? lo + ((pos - lo) % span + span) % span : lo;
			}
			return pos;
		default:
			step *= direction;
			pos += step;
			if (step > 0 && pos > hi || step < 0 && pos < lo) {
				pos = step > 0 ? 2 * hi - pos : 2 * lo - pos;
				direction = -direction;
				return Math.max(lo, Math.min(hi, pos));
			}
			return pos;
		}
	}

}
