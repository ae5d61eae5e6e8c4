/*
 * Stand-in for Beads (net.beadsproject.beads.core.Bead), written for this project: the Beads
 * library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.core;

/**
 * Anything that can be sent a message, killed, and can tell a kill listener that it died.
 */
public class Bead {

	private Bead killListener;
	private volatile boolean deleted;

	/**
	 * Sends a message to this bead; unless it is dead, it handles it in messageReceived.
	 */
	public final void message(Bead message) {
		if (!deleted) {
			messageReceived(message);
		}
	}

	protected void messageReceived(Bead message) {
	}

	/**
	 * Marks this bead as dead and messages its kill listener.
	 */
	public void kill() {
		if (deleted) {
			return;
		}
		deleted = true;
		if (killListener != null) {
			killListener.message(this);
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setKillListener(Bead killListener) {
		this.killListener = killListener;
	}

}
