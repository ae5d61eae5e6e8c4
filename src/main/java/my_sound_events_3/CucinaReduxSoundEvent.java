package my_sound_events_3;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.SampleHitSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Piano: a new note on each leaf change, the leaf picking the sample, left to ring for a time the
 * state sets before it fades.
 */
public class CucinaReduxSoundEvent extends SampleHitSoundEvent {

	public static Slider staticGain;

	public CucinaReduxSoundEvent() {
		super("cucina", 6);
	}

	@Override
	public void init() {
		SampleManager.group("cucina", System.getProperty("user.dir") + "/resources/audio/cucina");
	}

	@Override
	protected Slider staticGain(AudioContext ac) {
		if (staticGain == null)
			staticGain = new Slider(ac, "", 0, 2, 1);
		return staticGain;
	}

	@Override
	protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
		float level = DSEControl.getGain(decider);
		float ring = Math.min((float) sp.getSample().getLength(), 500 + DSEControl.getDuration(decider) * 4000);
		e.addSegment(level, 5);
		e.addSegment(level * 0.8f, ring * 0.7f);
		e.addSegment(0, ring * 0.3f, kill);
	}

}
