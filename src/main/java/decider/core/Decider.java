package decider.core;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * A binary tree whose Conditions test the inputs and whose leaves steer a vector of state values.
 * Inputs and states are fractions (0..1). process() runs on the audio thread while Swing paints.
 */
public class Decider implements Serializable {

	private static final long serialVersionUID = 1L;

	/** process() calls per block of recent usage counts. */
	static final int BLOCK = 100;

	Operation root;
	float[] inputs;
	float[] state;
	float rate;
	boolean consolidate;
	Random rng;
	int numLeaves;
	int usageCount;
	Operation current;

	private Decider(Operation root, int numLeaves, int numInputs, int numStates, Random rng, float rate) {
		this.root = root;
		this.numLeaves = numLeaves;
		this.inputs = new float[numInputs];
		this.state = new float[numStates];
		this.rng = rng;
		this.rate = rate;
		centerState();
	}

	/** A full tree six levels deep (64 leaves) of random Conditions with random leaf targets. */
	public static Decider newRandomTree(int numInputs, int numStates, Random rng, float rate) {
		int depth = 6;
		int[] nextLeaf = new int[1];
		Operation root = randomNode(depth, numInputs, numStates, rng, nextLeaf);
		return new Decider(root, nextLeaf[0], numInputs, numStates, rng, rate);
	}

	// Leaves are numbered left to right, yes-branch first.
	private static Operation randomNode(int depth, int numInputs, int numStates, Random rng, int[] nextLeaf) {
		if (depth == 0) {
			float[] targets = new float[numStates];
			for (int i = 0; i < numStates; i++) {
				targets[i] = rng.nextFloat();
			}
			return new Operation(nextLeaf[0]++, targets);
		}
		int input = rng.nextInt(numInputs);
		float threshold = rng.nextFloat();
		Operation yes = randomNode(depth - 1, numInputs, numStates, rng, nextLeaf);
		Operation no = randomNode(depth - 1, numInputs, numStates, rng, nextLeaf);
		return new Condition(input, threshold, yes, no);
	}

	/** Walks from the root to a leaf, which becomes current, and moves the state toward its targets. */
	public void process() {
		if (usageCount % BLOCK == 0) {
			root.clearRecent();
		}
		usageCount++;
		current = root.pass(this);
		for (int i = 0; i < state.length; i++) {
			state[i] += rate * (current.targets[i] - state[i]);
		}
	}

	/** A deep copy (counts cleared, state centred) with every threshold and target moved by up to +-rate. */
	public Decider copyMutate() {
		Decider d = new Decider(root.copyMutate(rng, rate), numLeaves, inputs.length, state.length, new Random(rng.nextLong()), rate);
		d.consolidate = consolidate;
		return d;
	}

	static float mutate(float x, Random rng, float rate) {
		x += (rng.nextFloat() * 2 - 1) * rate;
		return Math.min(1, Math.max(0, x));
	}

	/** Reads a saved decider; on failure prints the stack trace and returns null. */
	public static Decider read(String file) {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			return (Decider) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setInputFract(int i, float f) {
		inputs[i] = f;
	}

	public int getNumInputs() {
		return inputs.length;
	}

	public int getNumLeaves() {
		return numLeaves;
	}

	/** The leaf reached by the last process(), 0 before the first. */
	public int getCurrentLeaf() {
		return current == null ? 0 : current.leaf;
	}

	public float getStateFract(int i) {
		return state[i];
	}

	public int getNumStates() {
		return state.length;
	}

	public void centerState() {
		for (int i = 0; i < state.length; i++) {
			state[i] = 0.5f;
		}
	}

	public void setConsolidate(boolean consolidate) {
		this.consolidate = consolidate;
	}

	public boolean isConsolidate() {
		return consolidate;
	}

	public Random getRng() {
		return rng;
	}

	public boolean prob(float p) {
		return rng.nextFloat() < p;
	}

	public Operation getRoot() {
		return root;
	}

	/** Calls of process() so far. */
	public int getUsageCount() {
		return usageCount;
	}

}
