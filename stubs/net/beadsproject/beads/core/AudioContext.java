/*
 * Stand-in for Beads (net.beadsproject.beads.core.AudioContext), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.core;

import net.beadsproject.beads.ugens.Gain;

import org.jaudiolibs.beads.AudioServerIO;

/**
 * Runs the unit generator graph that ends in {@link #out}, one buffer (frame) at a time: paced to
 * real time on its own thread after {@link #start()}, or as fast as it can on the calling thread
 * in {@link #runNonRealTime()}.
 */
public class AudioContext {

	private final AudioServerIO io;
	private final int bufferSize;
	private final IOAudioFormat format;
	private volatile long timeStep;
	private volatile boolean running;

	/** The master output. Every sound that is heard is an input of it. */
	public final Gain out;

	/**
	 * The default device stand-in, 512-sample buffers, 44.1 kHz, two inputs and two outputs.
	 */
	public AudioContext() {
		this(new AudioServerIO(), 512);
	}

	public AudioContext(AudioServerIO io, int bufferSize) {
		this(io, bufferSize, new IOAudioFormat(44100, 16, 2, 2));
	}

	public AudioContext(AudioServerIO io, int bufferSize, IOAudioFormat format) {
		this.io = io;
		this.bufferSize = bufferSize;
		this.format = format;
		out = new Gain(this, format.outputs);
	}

	/**
	 * @return a UGen carrying every input channel of the device.
	 */
	public UGen getAudioInput() {
		int[] channels = new int[format.inputs];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = i;
		}
		return getAudioInput(channels);
	}

	/**
	 * @return a UGen carrying the given input channels of the device, one output each.
	 */
	public UGen getAudioInput(final int[] channels) {
		return new UGen(this, channels.length) {
			@Override
			public void calculateBuffer() {
				for (int c = 0; c < channels.length; c++) {
					io.readInput(channels[c], bufOut[c]);
				}
			}
		};
	}

	/**
	 * Runs one frame: the output pulls the graph, then its dependents update.
	 */
	private void runFrame() {
		out.update();
		io.write(out.getOutBuffer(0));
		timeStep++;
	}

	/**
	 * Runs frames on a thread of its own, paced to real time, until {@link #stop()}.
	 */
	public void start() {
		if (running) {
			return;
		}
		running = true;
		io.started(this);
		Thread t = new Thread("AudioContext") {
			@Override
			public void run() {
				long t0 = System.nanoTime();
				long frames = 0;
				while (running) {
					runFrame();
					frames++;
					long due = t0 + (long) (frames * 1e9 * bufferSize / getSampleRate());
					long wait = due - System.nanoTime();
					if (wait > 0) {
						try {
							Thread.sleep(wait / 1000000, (int) (wait % 1000000));
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Runs frames on the calling thread, as fast as it can, until {@link #stop()}.
	 */
	public void runNonRealTime() {
		running = true;
		while (running) {
			runFrame();
		}
	}

	public void stop() {
		running = false;
	}

	public float getSampleRate() {
		return format.sampleRate;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * @return the number of frames run so far.
	 */
	public long getTimeStep() {
		return timeStep;
	}

	/**
	 * @return the time run so far, in ms.
	 */
	public double getTime() {
		return samplesToMs((double) timeStep * bufferSize);
	}

	public TimeStamp generateTimeStamp(int index) {
		return new TimeStamp(this, timeStep, index);
	}

	public double msToSamples(double ms) {
		return ms * getSampleRate() / 1000.0;
	}

	public double samplesToMs(double samples) {
		return samples * 1000.0 / getSampleRate();
	}

}
