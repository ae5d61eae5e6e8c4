/*
 * Lets DeciderManagerPanel read, and replace, its owner's current Decider.
 */
package decider.drawing;

import decider.core.Decider;

public interface DeciderManagerPanelListener {

	public void setDecider(Decider d);
	
	public Decider getDecider();
}
