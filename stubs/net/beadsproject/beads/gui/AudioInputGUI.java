/*
 * Stand-in for Beads (net.beadsproject.beads.gui.AudioInputGUI), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.gui;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.beadsproject.beads.analysis.Analyzer;
import net.beadsproject.beads.analysis.FeatureExtractor;
import net.beadsproject.beads.analysis.FeatureFrame;
import net.beadsproject.beads.core.AudioContext;

/**
 * Analyses the audio input and shows the newest frame's feature values in a small window.
 */
public class AudioInputGUI {

	private final Analyzer analyzer;

	private AudioInputGUI(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	/**
	 * Makes an Analyzer of the extractors listening to the audio input, run after ac.out each
	 * frame, and shows a window refreshed as its segments arrive.
	 */
	public static AudioInputGUI createAndShow(AudioContext ac, List<Class<? extends FeatureExtractor<?, ?>>> extractors) {
		final Analyzer analyzer = new Analyzer(ac, extractors);
		analyzer.listenTo(ac.getAudioInput());
		analyzer.updateFrom(ac.out);
		final JTextArea text = new JTextArea(8, 50);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		analyzer.addSegmentListener((start, end) -> {
			FeatureFrame ff = analyzer.getLastLowLevelFrame();
			SwingUtilities.invokeLater(() -> text.setText(ff.toString()));
		});
		SwingUtilities.invokeLater(() -> {
			JFrame f = new JFrame("Audio input features");
			f.add(text);
			f.pack();
			f.setVisible(true);
		});
		return new AudioInputGUI(analyzer);
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

}
