/*
 * Stand-in for Beads (net.beadsproject.beads.data.Sample), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.data;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * An audio file (WAV, AIFF) read whole into memory as float frames.
 */
public class Sample {

	private final float sampleRate;
	private final float[][] data;

	public Sample(String file) throws IOException {
		try (AudioInputStream in0 = AudioSystem.getAudioInputStream(new File(file))) {
			AudioFormat f = in0.getFormat();
			AudioInputStream in = in0;
			if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED || f.getSampleSizeInBits() != 16) {
				f = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
				in = AudioSystem.getAudioInputStream(f, in0);
			}
			byte[] b = in.readAllBytes();
			int ch = f.getChannels();
			sampleRate = f.getSampleRate();
			data = new float[ch][b.length / (2 * ch)];
			for (int i = 0; i < data[0].length; i++) {
				for (int c = 0; c < ch; c++) {
					int k = 2 * (i * ch + c);
					int hi = f.isBigEndian() ? b[k] : b[k + 1];
					int lo = f.isBigEndian() ? b[k + 1] : b[k];
					data[c][i] = (short) ((hi << 8) | (lo & 0xff)) / 32768f;
				}
			}
		} catch (UnsupportedAudioFileException | IllegalArgumentException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	public float getSampleRate() {
		return sampleRate;
	}

	public int getNumChannels() {
		return data.length;
	}

	/**
	 * @return the length in ms.
	 */
	public double getLength() {
		return data[0].length * 1000.0 / sampleRate;
	}

	/**
	 * Fills out[ch] with the sample at a fractional frame, linearly interpolated; 0 outside.
	 */
	public void getFrameLinear(double frame, float[] out) {
		int i = (int) Math.floor(frame);
		float f = (float) (frame - i);
		for (int c = 0; c < data.length; c++) {
			out[c] = at(c, i) * (1 - f) + at(c, i + 1) * f;
		}
	}

	private float at(int c, int i) {
		return i < 0 || i >= data[c].length ? 0 : data[c][i];
	}

}
