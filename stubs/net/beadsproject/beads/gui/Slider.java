/*
 * Stand-in for Beads (net.beadsproject.beads.gui.Slider), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.gui;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * A control UGen whose every output sample is its value, with a Swing slider that sets it.
 */
public class Slider extends UGen {

	private static final int STEPS = 1000;

	private final String name;
	private final float min;
	private final float max;
	private volatile float value;
	private JComponent component;

	public Slider(AudioContext ac, String name, float min, float max, float value) {
		super(ac, 1);
		this.name = name;
		this.min = min;
		this.max = max;
		this.value = value;
	}

	@Override
	public void calculateBuffer() {
		Arrays.fill(bufOut[0], value);
	}

	@Override
	public float getValue() {
		return value;
	}

	@Override
	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * @return a panel with the name above a vertical slider, made on the first call.
	 */
	public JComponent getComponent() {
		if (component == null) {
			final JSlider slider = new JSlider(JSlider.VERTICAL, 0, STEPS, Math.round((value - min) / (max - min) * STEPS));
			slider.addChangeListener(e -> value = min + (max - min) * slider.getValue() / STEPS);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(name), BorderLayout.NORTH);
			panel.add(slider, BorderLayout.CENTER);
			component = panel;
		}
		return component;
	}

}
