/*
 * Draws a decider's tree in a fixed 300x400 Swing component. The root sits at the left edge,
 * halfway down, and each level is drawn one xSpacing further right, with the yes branch above and
 * the no branch below. Grey levels for boxes and lines come from each node's share of the
 * decider's total usage, and recently used nodes get a filled square. The total usage count and
 * current leaf are printed at the top, beside a clickable box that flips the decider's consolidate
 * flag. draw() puts the component in a frame and repaints it once a second from a background
 * thread.
 */
package decider.drawing;

import decider.core.Condition;
import decider.core.Decider;
import decider.core.Operation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Draws the tree of a decider.
 */
public class TreeDrawer extends JComponent {

	private static final long serialVersionUID = 1L;

	private Decider d;
	private int xSpacing;

	public TreeDrawer(Decider decider) {

		this.d = decider;

		Dimension dim = new Dimension(300, 400);
		setMinimumSize(dim);
		setPreferredSize(dim);
		setMaximumSize(dim);

		xSpacing = 30;

		addMouseListener(new MouseAdapter(){

			public void mousePressed(MouseEvent e){
				// The hit test uses strict bounds, so only the inside of the 10x10 box at (10,10)
				// counts. The new flag state shows on the next repaint, such as the one-second
				// repaint started by draw().
				if(e.getX() > 10 && e.getX() < 20 && e.getY() > 10 && e.getY() < 20){
					d.setConsolidate(!d.isConsolidate());
				}
			}

		});

	}

	public void paintComponent(Graphics g){
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		drawOperation(g, d.getRoot(), 0, 20, getHeight() / 2);


		g.setColor(Color.black);
		g.drawString(""+d.getUsageCount(), 30, 20);
		g.drawRect(0, 0, getWidth()-1, getHeight()-1);

		if(d.isConsolidate()){
			g.setColor(Color.lightGray);
			g.fillRect(10, 10, 10, 10);
		}
		g.setColor(Color.black);
		g.drawRect(10, 10, 10, 10);

		g.drawString(""+d.getCurrentLeaf(), 60, 20);


	}

	private void drawOperation(Graphics g, Operation op, int depth, int x, int y){

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Recursion stops past depth 8, so at most nine levels (depth 0 to 8) are drawn.
		if(depth > 8){
			return;
		}

		if(op.getRecentUsageCount() > 0){
			g.setColor(Color.lightGray);
			g.fillRect(x-5, y-5, 10, 10);
		}

		float usage = usageCalc(op.getUsageCount());
		g.setColor(new Color(usage, usage, usage));
		g.drawRect(x-5, y-5, 10, 10);

		if(op instanceof Condition){
			Condition c = (Condition) op;
			// The vertical offset halves at each level. With a height of 400, depth 0 gives 100,
			// depth 1 gives 50 and depth 2 gives 25. At depth 7 it is 400/512 = 0, so branches
			// that deep are drawn flat.
			int updown = getHeight() / (int) Math.pow(2, depth+2);

			// Children are drawn first, so they reset the colour. The line colours are therefore
			// set again after these calls.
			drawOperation(g, c.getYesOperation(), depth+1, x+xSpacing, y-updown);
			drawOperation(g, c.getNoOperation(), depth+1, x+xSpacing, y+updown);

			usage = usageCalc(c.getYesOperation().getUsageCount());
			g.setColor(new Color(usage, usage, usage));
			g.drawLine(x, y, x+xSpacing, y-updown);
			usage = usageCalc(c.getNoOperation().getUsageCount());
			g.setColor(new Color(usage, usage, usage));
			g.drawLine(x, y, x+xSpacing, y+updown);

		}
	}

	private float usageCalc(int x){

		// With no total usage, a fixed light grey of 0.9 is returned, which avoids dividing by
		// zero.
		if(d.getUsageCount()==0) return 0.9f;

		float usage = 0.9f;
		// The power of 1 leaves the share unchanged, so grey = 0.9 - 0.5 * share. A node used 50
		// times out of 100 gives 0.65, and a node used as often as the whole decider gives 0.4, so
		// more use draws darker.
		usage = usage - (0.5f * (float) Math.pow((float)x / (float)(d.getUsageCount()), 1));

		// Clamping keeps the value in the 0..1 range that the float Color constructor accepts.
		usage = Math.min(1, Math.max(0, usage));
		return usage;
	}



	public static TreeDrawer draw(Decider d){

		final TreeDrawer drawer = new TreeDrawer(d);

		JFrame f = new JFrame();
		f.getContentPane().add(drawer);
		f.setSize(500, 200);
		f.setVisible(true);

		// The thread never ends, and it catches sleep exceptions so that the repaint loop carries
		// on.
		Thread t = new Thread(){

			public void run(){

				while(true){

					drawer.repaint();
					try{
						sleep(1000);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			}

		};
		t.start();

		return drawer;
	}


	public void setDecider(Decider newDecider){

		// The mouse listener reads d when a click happens, so after this call the toggle box acts
		// on the new decider.
		this.d = newDecider;

		repaint();

	}


}
