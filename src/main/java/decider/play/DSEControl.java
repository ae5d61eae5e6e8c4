/*
 * Maps fixed decider state-fraction indices, 0 to 15, onto sound-event controls. Most getters pass
 * one fraction through unchanged. The probability getters compare a fraction against a caller's
 * threshold. Gain combines fractions 0 to 2.
 */
package decider.play;

import decider.core.Decider;

/**
 * Maps the state fractions of a decider to the control parameters of a DeciderSoundEvent.
 */
public class DSEControl {

	public static float getGain(Decider b){
		// Gain averages fractions 0 to 2, maps the average onto 0.1..1, raises it to the power 1.1
		// and subtracts the result from 1. An average of 0 gives about 1 - 0.079 = 0.92, and an
		// average of 1 gives 0, so higher averages give lower gain.
		return 1-(float) Math.pow(0.1f+(((b.getStateFract(0)+b.getStateFract(1)+b.getStateFract(2))/3f)*0.9f), 1.1f);
	}

	public static float getBaseFreq(Decider b){
		return b.getStateFract(3);
	}

	public static float getPos(Decider b){
		return b.getStateFract(4);
	}

	public static float getFilterFreq(Decider b){
		return b.getStateFract(5);
	}

	public static float getFilterQ(Decider b){
		return b.getStateFract(6);
	}

	public static float getParameterA(Decider b){
		return b.getStateFract(7);
	}

	public static float getParameterB(Decider b){
		return b.getStateFract(8);
	}

	public static float getParameterC(Decider b){
		return b.getStateFract(9);
	}

	public static float getParameterD(Decider b){
		return b.getStateFract(10);
	}

	public static boolean getProbA(Decider b, float level){
		// Returns true only when fraction 11 is below the level. For example, a level of 0.3
		// passes only when the fraction is under 0.3.
		return b.getStateFract(11) < level;
	}

	public static boolean getProbB(Decider b, float level){
		return b.getStateFract(12) < level;
	}

	public static boolean getProbC(Decider b, float level){
		return b.getStateFract(13) < level;
	}

	public static boolean getProbD(Decider b, float level){
		return b.getStateFract(14) < level;
	}

	public static float getDuration(Decider b) {
		return b.getStateFract(15);
	}

}
