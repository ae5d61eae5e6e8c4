/*
 * Wraps one DeciderAgent's DeciderAgentDrawer in a vertically padded panel. The static draw method
 * shows that panel in a fixed-size window and starts a background thread that repaints the window
 * five times a second.
 */
package decider.drawing;

import decider.play.DeciderAgent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	//stores the DeciderAgent
	private DeciderAgent da;
	
	private int index;
	
	
	private JPanel daPanel;

	
	public ControlPanel(DeciderAgent dda){
		da = dda;
		
	
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		
		daPanel = new JPanel();
		daPanel.setLayout(new BoxLayout(daPanel, BoxLayout.X_AXIS));
		daPanel.add(Box.createHorizontalStrut(10));
		daPanel.add(new DeciderAgentDrawer(da));

		
		this.add(Box.createVerticalStrut(10));
		this.add(daPanel);
		this.add(Box.createVerticalStrut(10));
		

	}
	
	public static ControlPanel draw(DeciderAgent da){
		final ControlPanel cp = new ControlPanel(da);
		final JFrame f = new JFrame();
		f.setResizable(false);
		f.setContentPane(cp);
		f.pack();
		f.setVisible(true);
		// The thread has no exit condition, so it repaints the frame every 200 ms for the life of
		// the program. An exception from sleep is only printed, and the loop goes on.
		Thread t = new Thread(){
			public void run(){
				while (true){
					f.repaint();
					try {
						sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
		return cp;
	}
	

}
