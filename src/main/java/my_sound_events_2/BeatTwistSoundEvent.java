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
 * Drums: a hit on each leaf change, the leaf picking the sample. The state twists the start
 * position and direction: some hits run backwards, some loop backwards over a short stretch.
 */
public class BeatTwistSoundEvent extends SampleHitSoundEvent {

	public static Slider staticGain;

	public BeatTwistSoundEvent() {
		super("beattwist", 8);
	}

	@Override
	public void init() {
		SampleManager.group("beattwist", System.getProperty("user.dir") + "/resources/audio/beattwist");
	}

	@Override
	protected Slider staticGain(AudioContext ac) {
		if (staticGain == null)
			staticGain = new Slider(ac, "", 0, 2, 1);
		return staticGain;
	}

	@Override
	protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
		float len = (float) sp.getSample().getLength();
		float speed = 0.7f + DSEControl.getParameterA(decider) * 0.8f;
		float pos = DSEControl.getPos(decider) * len * 0.5f;
		float dur = len - pos;
		if (DSEControl.getProbA(decider, 0.3f)) {
			// backwards from a point in the second half down to the start
			pos = len * (0.5f + DSEControl.getPos(decider) * 0.5f);
			dur = pos;
			speed = -speed;
		} else if (DSEControl.getProbB(decider, 0.3f)) {
			// loop backwards over 30 to 230 ms from the start position
			float loop = Math.min(len - pos, 30 + DSEControl.getParameterB(decider) * 200);
			sp.getLoopStartUGen().setValue(pos);
			sp.getLoopEndUGen().setValue(pos + loop);
			sp.setLoopType(SamplePlayer.LoopType.LOOP_BACKWARDS);
			dur = loop * 4;
		}
		sp.setPosition(pos);
		sp.setRate(new Glide(sp.getContext(), speed));
		dur = Math.abs(dur / speed);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 2);
		e.addSegment(level, Math.min(dur, 150 + DSEControl.getDuration(decider) * 1000));
		e.addSegment(0, 30, kill);
	}

}
