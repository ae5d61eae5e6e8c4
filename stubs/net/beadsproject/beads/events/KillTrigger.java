/*
 * Stand-in for Beads (net.beadsproject.beads.events.KillTrigger), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.events;

import net.beadsproject.beads.core.Bead;

/**
 * Kills its target when messaged.
 */
public class KillTrigger extends Bead {

	private final Bead target;

	public KillTrigger(Bead target) {
		this.target = target;
	}

	@Override
	protected void messageReceived(Bead message) {
		target.kill();
	}

}
