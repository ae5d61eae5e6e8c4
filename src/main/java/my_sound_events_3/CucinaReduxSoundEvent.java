package my_sound_events_3;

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
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Piano: a new note on each leaf change, the leaf picking the sample, left to ring for a time the
 * state sets before it fades.
 */
public class CucinaReduxSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	AudioContext ac;
	PolyLimit pl;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
		SampleManager.group("cucina", System.getProperty("user.dir") + "/resources/audio/cucina");
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		if (pl == null) {
			ac = output.getContext();
			pl = new PolyLimit(ac, 2, 6);
			pl.setSteal(true);
			if (staticGain == null)
				staticGain = new Slider(ac, "", 0, 2, 1);
			master = new Gain(ac, 2, staticGain);
			master.addInput(pl);
			output.addInput(master);
		}
		boolean note = currentLeaf != lastLeaf;
		lastLeaf = currentLeaf;
		Sample s = SampleManager.fromGroup("cucina", currentLeaf);
		if (!note || s == null)
			return null;
		SamplePlayer sp = new SamplePlayer(ac, s);
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		float level = DSEControl.getGain(decider);
		float ring = Math.min((float) s.getLength(), 500 + DSEControl.getDuration(decider) * 4000);
		e.addSegment(level, 5);
		e.addSegment(level * 0.8f, ring * 0.7f);
		e.addSegment(0, ring * 0.3f, new KillTrigger(g));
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
