/*
 * Plays peg-piano samples through SampleHitSoundEvent, which is built with the group name
 * "pegpiano". init loads that group, and hit shapes each note by setting the player's rate and
 * appending segments to its envelope, ending with the kill trigger.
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
 * Peg piano: a new note on each leaf change, the leaf picking the sample. Now and then the state
 * drops a note an octave.
 */
public class PegPianoReduxSoundEvent extends SampleHitSoundEvent {

	public static Slider staticGain;

	public PegPianoReduxSoundEvent() {
		super("pegpiano", 6);
	}

	@Override
	public void init() {
		// Loads the samples from resources/audio/pegpiano under the working directory; the group
		// name must match the one passed to the super constructor.
		SampleManager.group("pegpiano", System.getProperty("user.dir") + "/resources/audio/pegpiano");
	}

	@Override
	protected Slider staticGain(AudioContext ac) {
		if (staticGain == null)
			staticGain = new Slider(ac, "", 0, 2, 1);
		return staticGain;
	}

	@Override
	protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
		// When getProbA returns true, a rate of 0.5 plays the sample at half speed, an octave
		// lower.
		float rate = DSEControl.getProbA(decider, 0.2f) ? 0.5f : 1;
		sp.setRate(new Glide(sp.getContext(), rate));
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 3);
		// Half speed doubles the playing time, so the sample length is divided by the rate. For
		// example, with duration 0.5 the note holds for 1300 ms unless the sample runs out sooner
		// at that rate.
		e.addSegment(level, Math.min((float) sp.getSample().getLength() / rate, 300 + DSEControl.getDuration(decider) * 2000));
		// After a 200 ms fade, the kill trigger ends the player.
		e.addSegment(0, 200, kill);
	}

}
