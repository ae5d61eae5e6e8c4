package my_sound_events_2;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Drums: a hit on each leaf change, the leaf picking the sample. The state twists the start
 * position and direction: some hits run backwards, some loop backwards over a short stretch.
 */
public class BeatTwistSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	AudioContext ac;
	PolyLimit pl;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
		SampleManager.group("beattwist", System.getProperty("user.dir") + "/resources/audio/beattwist");
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		if (pl == null) {
			ac = output.getContext();
			pl = new PolyLimit(ac, 2, 8);
			pl.setSteal(true);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(pl);
			output.addInput(master);
		}
		boolean hit = currentLeaf != lastLeaf;
		lastLeaf = currentLeaf;
		Sample s = SampleManager.fromGroup("beattwist", currentLeaf);
		if (!hit || s == null)
			return null;
		float len = (float) s.getLength();
		float speed = 0.7f + DSEControl.getParameterA(decider) * 0.8f;
		float pos = DSEControl.getPos(decider) * len * 0.5f;
		float dur = len - pos;
		SamplePlayer sp = new SamplePlayer(ac, s);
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
		sp.setRate(new Glide(ac, speed));
		dur = Math.abs(dur / speed);
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 2);
		e.addSegment(level, Math.min(dur, 150 + DSEControl.getDuration(decider) * 1000));
		e.addSegment(0, 30, new KillTrigger(g));
		g.addInput(sp);
		pl.addInput(g);
		return g;
	}

	@Override
	public void destroy() {
		if (master != null)
			master.kill();
	}

	@Override
	public void tick(float tempo, int i) {
	}

	@Override
	public Decider getPreferredDecider() {
		return null;
	}

}
