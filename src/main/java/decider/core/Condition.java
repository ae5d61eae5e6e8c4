package decider.core;

import java.util.Random;

/**
 * A branch of a decider: input above the threshold goes to yes, otherwise (NaN too) to no.
 */
public class Condition extends Operation {

	private static final long serialVersionUID = 1L;

	int input;
	float threshold;
	Operation yes;
	Operation no;

	Condition(int input, float threshold, Operation yes, Operation no) {
		super(-1, null);
		this.input = input;
		this.threshold = threshold;
		this.yes = yes;
		this.no = no;
	}

	@Override
	Operation pass(Decider d) {
		usageCount++;
		recentUsageCount++;
		float x = d.inputs[input];
		Operation next = x > threshold ? yes : no;
		// While consolidating the split settles onto the data; NaN moves nothing.
		if (d.consolidate && !Float.isNaN(x)) {
			threshold += d.rate * (x - threshold);
		}
		return next.pass(d);
	}

	@Override
	void clearRecent() {
		recentUsageCount = 0;
		yes.clearRecent();
		no.clearRecent();
	}

	@Override
	Operation copyMutate(Random rng, float rate) {
		return new Condition(input, Decider.mutate(threshold, rng, rate), yes.copyMutate(rng, rate), no.copyMutate(rng, rate));
	}

	public Operation getYesOperation() {
		return yes;
	}

	public Operation getNoOperation() {
		return no;
	}

}
