/*
 * Turns decision-engine calls into one-shot sample sounds fired on even ticks. play only queues a
 * sample index, which it does when the index changes or the call count hits a multiple of a step
 * derived from decider state 0. tick plays the queued index on even tick numbers and clears the
 * queue. Each sound reads decider state fractions from index 1 upward for its loop, rate, level
 * and envelope. Its Gain goes into a voice-stealing PolyLimit of 15, built on the first play call.
 * init must run first, because it fills the sample group from four directories.
 */
package isea2015.sound_events;

import decider.core.Decider;
import decider.play.DeciderSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Function;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

public class StewKitSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	int lastIndex;
	int count;
	PolyLimit pl;
	Glide loopLen;
	Glide rate;
	Decider decider;
	AudioContext ac;
	/**
	 * -1 means no sound is queued.
	 */
	int eventIndex = -1;

	@Override
	public void init() {
		String resourcesDir = System.getProperty("user.dir") + "/resources";
		// The order of these calls fixes which index maps to which sample.
		SampleManager.group("stu", resourcesDir + "/audio/oboe");
		SampleManager.addToGroup("stu", SampleManager.group("", resourcesDir + "/audio/abstract"));
		SampleManager.addToGroup("stu", SampleManager.group("", resourcesDir + "/audio/Tuba sorted/Tuba Long"));
		SampleManager.addToGroup("stu", SampleManager.group("", resourcesDir + "/audio/wisper"));
	}

	@Override
	public UGen play(UGen output, int thisIndex, Decider newDecider) {
		decider = newDecider;
		ac = output.getContext();
		if (pl == null) {
			// setup
			pl = new PolyLimit(ac, 2, 15);
			// Once 15 voices are playing, a new sound replaces an old one.
			pl.setSteal(true);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			Gain main = new Gain(ac, 2, staticGain);
			main.addInput(pl);
			output.addInput(main);
			loopLen = new Glide(ac, 0);
			// The shared rate glide moves over 5000 ms and scales every sounding voice.
			rate = new Glide(ac, 1, 5000);
		}
		int next = 0;
		// State fraction 0.5 gives a step of 260. Count starts at 0, so the very first call always
		// queues.
		int step = (int) (newDecider.getStateFract(next++) * 500 + 10);
		// queue a sound for the next even tick
		if (count % step == 0 || thisIndex != lastIndex) {
			eventIndex = thisIndex;
		}
		count++;
		lastIndex = thisIndex;
		return null;
	}

	private void sound() {
		System.out.println("Sound");
		int next = 1;
		int step = (int) (decider.getStateFract(next++) * 500 + 10);
		SamplePlayer sp = new SamplePlayer(ac, SampleManager.fromGroup("stu", eventIndex));
		// Starts at a random offset below 300.
		sp.setPosition(decider.getRng().nextInt(300));
		if (decider.getStateFract(next++) < .5f) {
			sp.setLoopType(SamplePlayer.LoopType.LOOP_ALTERNATING);
		}
		final float len = (float) sp.getSample().getLength();
		Function f = new Function(loopLen) {
			@Override
			public float calculate() {
				// The loop start moves with the shared loopLen glide: x = 0 gives 0.8 × len + 0.1,
				// and x = 1 gives 0.1.
				return len * .8f * (1 - x[0]) + .1f;
			}
		};
		// A fraction of 0.6 gives 2^(int)2.4 = 4.
		final float baseRate = (float) Math.pow(2, (int) (decider.getStateFract(next++) * 4));
		Function f2 = new Function(rate) {
			@Override
			public float calculate() {
				// The rate follows the shared glide, so later changes retune every live voice.
				return baseRate * x[0];
			}
		};
		sp.setRate(f2);
		sp.setLoopStart(f);
		sp.setInterpolationType(SamplePlayer.InterpolationType.CUBIC);
		sp.getLoopEndUGen().setValue(len * (.5f + decider.getStateFract(next++)));
		Envelope e = new Envelope(ac, 0);
		float level = decider.getStateFract(next++) * 1 + .3f;
		Gain g = new Gain(ac, 2, e);
		// A fraction below 0.01 gives a slow 500 ms attack; otherwise the attack takes 5 ms.
		if (decider.getStateFract(next++) < .01f) {
			e.addSegment(level, 500);
		} else {
			e.addSegment(level, 5);
		}
		e.addSegment(level, 100);
		// The level holds for 100 ms, then fades over the product of four fractions × 20000 + 10.
		// Four fractions of 0.5 give 1260 ms, and then the Gain is killed.
		e.addSegment(0, decider.getStateFract(next++) * decider.getStateFract(next++) * decider.getStateFract(next++) * decider.getStateFract(next++) * 20000 + 10, new KillTrigger(g));
		g.addInput(sp);
		// These shared glides are retargeted after the new voice is wired up, so they affect all
		// sounds that are still playing.
		loopLen.setValue(decider.getStateFract(next++));
		rate.setValue(decider.getStateFract(next++) * 2 + .01f);
		pl.addInput(g);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void tick(float tempo, int i) {
		// Odd ticks leave the queued index waiting for the next even tick.
		if (i % 2 == 0) {
			if (eventIndex != -1) {
				sound();
				eventIndex = -1;
			}
		}
	}

	@Override
	public Decider getPreferredDecider() {
		return null;
	}

}
