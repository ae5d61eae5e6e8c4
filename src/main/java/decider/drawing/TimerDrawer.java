/*
 * Paints a timer as a fixed-size Swing bar; each repaint reads the timer's time and active flag
 * afresh.
 */
package decider.drawing;

import decider.play.Timer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Draws a timer's elapsed fraction as a filled bar, greyed while the timer is not active.
 */
public class TimerDrawer extends JComponent {

	private static final long serialVersionUID = 1L;

	private Timer t;

	public TimerDrawer(Timer t) {
		this.t = t;
		// Min, preferred and max are equal so layouts keep the bar at 100 by 20 pixels.
		Dimension dim = new Dimension(100, 20);
		setMinimumSize(dim);
		setPreferredSize(dim);
		setMaximumSize(dim);
	}

	public void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Clamping keeps the fill inside the border: a time of 1.3 fills the full width, -0.2
		// fills nothing.
		float fract = Math.min(1, Math.max(0, t.getTime()));
		g.setColor(t.isActive() ? Color.darkGray : Color.lightGray);
		g.fillRect(0, 0, (int) (fract * getWidth()), getHeight());
		g.setColor(Color.black);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

}
