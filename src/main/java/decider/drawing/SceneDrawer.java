/*
 * Base panel for scene drawers. Each subclass must accept a replacement scene through setScene.
 */
package decider.drawing;

import decider.play.Scene;

import javax.swing.JPanel;

public abstract class SceneDrawer extends JPanel {

	public abstract void setScene(Scene s);
	
}
