/*
 * Stacks a StateDrawer above a TreeDrawer for one Decider. setDecider passes a new decider to both
 * children, so the panel is retargeted rather than recreated.
 */
package decider.drawing;

import decider.core.Decider;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DeciderDrawer extends JPanel {

	private Decider d;
	private StateDrawer sd;
	private TreeDrawer td;
	
	public DeciderDrawer(Decider d){
		this.d = d;
		sd = new StateDrawer(d);
		td = new TreeDrawer(d);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(sd);
		this.add(td);
	}
	
	public void setDecider(Decider d){
		this.d = d;
		sd.setDecider(d);
		td.setDecider(d);
	}
	
	public Decider getDecider(){
		return d;
	}

	

}
