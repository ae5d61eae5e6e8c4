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
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Peg piano: a new note on each leaf change, the leaf picking the sample. Now and then the state
 * drops a note an octave.
 */
public class PegPianoReduxSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	AudioContext ac;
	PolyLimit pl;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
		SampleManager.group("pegpiano", System.getProperty("user.dir") + "/resources/audio/pegpiano");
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
		Sample s = SampleManager.fromGroup("pegpiano", currentLeaf);
		if (!note || s == null)
			return null;
		float rate = DSEControl.getProbA(decider, 0.2f) ? 0.5f : 1;
		SamplePlayer sp = new SamplePlayer(ac, s);
		sp.setRate(new Glide(ac, rate));
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 3);
		e.addSegment(level, Math.min((float) s.getLength() / rate, 300 + DSEControl.getDuration(decider) * 2000));
		e.addSegment(0, 200, new KillTrigger(g));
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
