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
 * Pot tap: a short tap on each leaf change, the leaf picking the sample; the state sets its pitch
 * and where in the sample it starts.
 */
public class PotTapReduxSoundEvent implements DeciderSoundEvent {

	public static Slider staticGain;

	AudioContext ac;
	PolyLimit pl;
	Gain master;
	int lastLeaf = -1;

	@Override
	public void init() {
		SampleManager.group("pottap", System.getProperty("user.dir") + "/resources/audio/pottap");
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
		boolean note = currentLeaf != lastLeaf;
		lastLeaf = currentLeaf;
		Sample s = SampleManager.fromGroup("pottap", currentLeaf);
		if (!note || s == null)
			return null;
		float rate = 0.75f + DSEControl.getParameterA(decider) * 0.75f;
		float pos = (float) s.getLength() * DSEControl.getPos(decider) * 0.3f;
		SamplePlayer sp = new SamplePlayer(ac, s);
		sp.setRate(new Glide(ac, rate));
		sp.setPosition(pos);
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		float level = DSEControl.getGain(decider);
		e.addSegment(level, 1);
		e.addSegment(level, Math.min(((float) s.getLength() - pos) / rate, 60 + DSEControl.getDuration(decider) * 400));
		e.addSegment(0, 40, new KillTrigger(g));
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
