package my_sound_events_2;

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
 * House beats: one drum hit on each leaf change, the leaf picking the sample. The playback rate
 * glides over the hit between two rates set by the state, so hits stretch and squash.
 */
public class ElasticKitSoundEvent extends SampleHitSoundEvent {

	public static Slider staticGain;

	public ElasticKitSoundEvent() {
		super("elastickit", 8);
	}

	@Override
	public void init() {
		SampleManager.group("elastickit", System.getProperty("user.dir") + "/resources/audio/elastickit");
	}

	@Override
	protected Slider staticGain(AudioContext ac) {
		if (staticGain == null)
			staticGain = new Slider(ac, "", 0, 2, 1);
		return staticGain;
	}

	@Override
	protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
		// Rates from 0.5 to 2 (A to start, B to end); the hit lasts its length at the mean rate.
		float r0 = (float) Math.pow(2, DSEControl.getParameterA(decider) * 2 - 1);
		float r1 = (float) Math.pow(2, DSEControl.getParameterB(decider) * 2 - 1);
		float len = (float) sp.getSample().getLength() * 2 / (r0 + r1);
		Glide rate = new Glide(sp.getContext(), r0, len);
		rate.setValue(r1);
		sp.setRate(rate);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 2);
		e.addSegment(level, Math.min(len, 200 + DSEControl.getDuration(decider) * 1000));
		e.addSegment(0, 30, kill);
	}

}
