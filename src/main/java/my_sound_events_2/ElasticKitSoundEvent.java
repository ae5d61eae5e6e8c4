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
 * House beats: one drum hit on each leaf change, the leaf picking the sample. The playback rate
 * glides over the hit between two rates set by the state, so hits stretch and squash.
 */
public class ElasticKitSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	AudioContext ac;
	PolyLimit pl;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
		SampleManager.group("elastickit", System.getProperty("user.dir") + "/resources/audio/elastickit");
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
		Sample s = SampleManager.fromGroup("elastickit", currentLeaf);
		if (!hit || s == null)
			return null;
		// Rates from 0.5 to 2 (A to start, B to end); the hit lasts its length at the mean rate.
		float r0 = (float) Math.pow(2, DSEControl.getParameterA(decider) * 2 - 1);
		float r1 = (float) Math.pow(2, DSEControl.getParameterB(decider) * 2 - 1);
		float len = (float) s.getLength() * 2 / (r0 + r1);
		Glide rate = new Glide(ac, r0, len);
		rate.setValue(r1);
		SamplePlayer sp = new SamplePlayer(ac, s);
		sp.setRate(rate);
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 2);
		e.addSegment(level, Math.min(len, 200 + DSEControl.getDuration(decider) * 1000));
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
