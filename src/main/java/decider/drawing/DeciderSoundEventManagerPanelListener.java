/*
 * Receives the sound event class chosen by a button on DeciderSoundEventManagerPanel.
 */
package decider.drawing;

import decider.play.DeciderSoundEvent;

public interface DeciderSoundEventManagerPanelListener {
	
	public void setSoundEvent(Class<? extends DeciderSoundEvent> eventClass);
}
