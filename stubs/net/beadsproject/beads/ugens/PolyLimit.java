/*
 * Stand-in for Beads (net.beadsproject.beads.ugens.PolyLimit), written for this project: the
 * Beads library is not used. Only the members this project calls.
 */
package net.beadsproject.beads.ugens;

import java.util.ArrayList;
import java.util.List;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;

/**
 * Sums at most max live inputs. A new input over the limit replaces the oldest when stealing,
 * else it is refused.
 */
public class PolyLimit extends UGen {

	private final int max;
	private boolean steal;
	private final List<UGen> voices = new ArrayList<UGen>();

	public PolyLimit(AudioContext ac, int channels, int max) {
		super(ac, channels, channels);
		this.max = max;
	}

	public void setSteal(boolean steal) {
		this.steal = steal;
	}

	@Override
	public synchronized void addInput(UGen in) {
		voices.removeIf(UGen::isDeleted);
		if (voices.size() >= max) {
			if (!steal) {
				return;
			}
			removeInput(voices.remove(0));
		}
		voices.add(in);
		super.addInput(in);
	}

	@Override
	public void calculateBuffer() {
		for (int c = 0; c < ins; c++) {
			System.arraycopy(bufIn[c], 0, bufOut[c], 0, bufferSize);
		}
	}

}
