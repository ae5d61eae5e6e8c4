/*
 * Stand-in for Beads (net.beadsproject.beads.analysis.Analyzer), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.TimeStamp;
import net.beadsproject.beads.core.UGen;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Cuts the first channel of its input into consecutive segments of {@value #SEGMENT_SIZE}
 * samples. For each it runs every extractor on the segment and its magnitude spectrum, keeps the
 * resulting frame as the last one, appends it to the "Low Level" track of the results, then tells
 * the segment listeners.
 */
public class Analyzer extends UGen {

	public static final int SEGMENT_SIZE = 1024;

	private final List<FeatureExtractor<?, ?>> extractors = new ArrayList<FeatureExtractor<?, ?>>();
	private final List<SegmentListener> listeners = new CopyOnWriteArrayList<SegmentListener>();
	private final FeatureSet results = new FeatureSet();
	private final FeatureTrack lowLevel = new FeatureTrack();
	private final FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
	private final float[] segment = new float[SEGMENT_SIZE];
	private final double[] windowed = new double[SEGMENT_SIZE];
	private int filled;
	private TimeStamp segmentStart;
	private volatile FeatureFrame lastFrame;

	public Analyzer(AudioContext ac, List<Class<? extends FeatureExtractor<?, ?>>> extractorClasses) {
		super(ac, 1, 0);
		for (Class<? extends FeatureExtractor<?, ?>> c : extractorClasses) {
			try {
				extractors.add(c.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		results.add("Low Level", lowLevel);
	}

	public void listenTo(UGen source) {
		addInput(source);
	}

	/**
	 * The analyzer runs once per frame, after the driver.
	 */
	public void updateFrom(UGen driver) {
		driver.addDependent(this);
	}

	public void addSegmentListener(SegmentListener listener) {
		listeners.add(listener);
	}

	public FeatureFrame getLastLowLevelFrame() {
		return lastFrame;
	}

	public FeatureSet getResults() {
		return results;
	}

	@Override
	public void calculateBuffer() {
		for (int i = 0; i < bufferSize; i++) {
			if (filled == 0) {
				segmentStart = context.generateTimeStamp(i);
			}
			segment[filled++] = bufIn[0][i];
			if (filled == SEGMENT_SIZE) {
				filled = 0;
				analyse();
				TimeStamp end = context.generateTimeStamp(i + 1);
				for (SegmentListener l : listeners) {
					l.newSegment(segmentStart, end);
				}
			}
		}
	}

	private void analyse() {
		for (int n = 0; n < SEGMENT_SIZE; n++) {
			windowed[n] = segment[n] * 0.5 * (1 - Math.cos(2 * Math.PI * n / SEGMENT_SIZE));
		}
		Complex[] spectrum = fft.transform(windowed, TransformType.FORWARD);
		float[] magnitudes = new float[SEGMENT_SIZE / 2];
		for (int k = 0; k < magnitudes.length; k++) {
			magnitudes[k] = (float) spectrum[k].abs();
		}
		FeatureFrame frame = new FeatureFrame();
		for (FeatureExtractor<?, ?> e : extractors) {
			frame.add(e.getClass().getSimpleName(), e.process(segment, magnitudes, context.getSampleRate()));
		}
		lastFrame = frame;
		lowLevel.add(frame);
	}

}
