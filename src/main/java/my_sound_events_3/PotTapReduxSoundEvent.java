/*
 * Plays pot-tap samples through SampleHitSoundEvent with the group name "pottap". For each hit, it
 * picks a playback rate and a start offset from the decider, then shapes a short hold-and-fade
 * envelope that ends with the kill trigger.
 */
package my_sound_events_3;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.SampleHitSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Pot tap: a short tap on each leaf change, the leaf picking the sample; the state sets its pitch
 * and where in the sample it starts.
 */
public class PotTapReduxSoundEvent extends SampleHitSoundEvent {

	public static Slider staticGain;

	public PotTapReduxSoundEvent() {
		super("pottap", 8);
	}

	@Override
	public void init() {
		// The group name must match the one given to the super constructor.
		SampleManager.group("pottap", System.getProperty("user.dir") + "/resources/audio/pottap");
	}

	@Override
	protected Slider staticGain(AudioContext ac) {
		if (staticGain == null)
			staticGain = new Slider(ac, "", 0, 2, 1);
		return staticGain;
	}

	@Override
	protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
		// Parameter A 0 gives a rate of 0.75 and parameter A 1 gives 1.5.
		float rate = 0.75f + DSEControl.getParameterA(decider) * 0.75f;
		// The start offset stays within the sample's first 30 percent when the position is between
		// 0 and 1. For example, pos 0.5 on a 1000 ms sample starts at 150 ms.
		float pos = (float) sp.getSample().getLength() * DSEControl.getPos(decider) * 0.3f;
		sp.setRate(new Glide(sp.getContext(), rate));
		sp.setPosition(pos);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 1);
		// The hold is capped by the sample time left after pos at this rate. For example, (1000 −
		// 150) / 1.0 gives 850 ms, against 60 + duration × 400.
		e.addSegment(level, Math.min(((float) sp.getSample().getLength() - pos) / rate, 60 + DSEControl.getDuration(decider) * 400));
		// After a 40 ms fade, the kill trigger ends the player.
		e.addSegment(0, 40, kill);
	}

}
