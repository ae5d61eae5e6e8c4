package decider.core;

import java.io.Serializable;
import java.util.Random;

/**
 * A leaf of a decider: its leaf number and one target value per state. Also the base of Condition.
 */
public class Operation implements Serializable {

	private static final long serialVersionUID = 1L;

	int usageCount;
	int recentUsageCount;
	int leaf;
	float[] targets;

	Operation(int leaf, float[] targets) {
		this.leaf = leaf;
		this.targets = targets;
	}

	/** Counts this pass and returns the leaf reached from here. */
	Operation pass(Decider d) {
		usageCount++;
		recentUsageCount++;
		return this;
	}

	void clearRecent() {
		recentUsageCount = 0;
	}

	/** A fresh copy with counts cleared and each target moved by up to +-rate. */
	Operation copyMutate(Random rng, float rate) {
		float[] t = new float[targets.length];
		for (int i = 0; i < t.length; i++) {
			t[i] = Decider.mutate(targets[i], rng, rate);
		}
		return new Operation(leaf, t);
	}

	public int getUsageCount() {
		return usageCount;
	}

	public int getRecentUsageCount() {
		return recentUsageCount;
	}

}
