package decider.drawing;

import decider.core.Decider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Draws one bar per state value of a decider, its height the value's fraction.
 */
public class StateDrawer extends JComponent {

	private static final long serialVersionUID = 1L;

	private Decider d;

	public StateDrawer(Decider d) {
		this.d = d;
		// Same width as TreeDrawer, which sits below it.
		Dimension dim = new Dimension(300, 60);
		setMinimumSize(dim);
		setPreferredSize(dim);
		setMaximumSize(dim);
	}

	public void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		int n = d.getNumStates();
		float barWidth = (float) getWidth() / n;
		g.setColor(Color.gray);
		for (int i = 0; i < n; i++) {
			int h = (int) (d.getStateFract(i) * getHeight());
			int x = (int) (i * barWidth);
			g.fillRect(x, getHeight() - h, Math.max(1, (int) ((i + 1) * barWidth) - x - 1), h);
		}
		g.setColor(Color.black);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

	public void setDecider(Decider d) {
		this.d = d;
		repaint();
	}

}
