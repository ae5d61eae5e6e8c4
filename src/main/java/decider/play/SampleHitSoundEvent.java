package decider.play;

import decider.core.Decider;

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
 * A sound event that plays one sample of a group on each leaf change, the leaf picking the
 * sample, through a stealing voice limit and the class's master gain slider. Subclasses shape each
 * voice in hit().
 */
public abstract class SampleHitSoundEvent implements DeciderSoundEvent {

	private final String group;
	private final int voices;
	private Gain master;
	private PolyLimit pl;
	private int lastLeaf = -1;

	protected SampleHitSoundEvent(String group, int voices) {
		this.group = group;
		this.voices = voices;
	}

	/**
	 * The event class's own static master gain slider, made if null.
	 */
	protected abstract Slider staticGain(AudioContext ac);

	/**
	 * Shapes one voice on a new leaf: the player's rate, position and loop, and its envelope
	 * (which starts at 0) ending in a segment that messages kill.
	 */
	protected abstract void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider);

	@Override
	public void init() {
	}

	@Override
	public UGen play(UGen output, int currentLeaf, Decider decider) {
		AudioContext ac = output.getContext();
		if (master == null) {
			master = new Gain(ac, 2, staticGain(ac));
			pl = new PolyLimit(ac, 2, voices);
			pl.setSteal(true);
			master.addInput(pl);
			output.addInput(master);
		}
		if (currentLeaf == lastLeaf)
			return null;
		lastLeaf = currentLeaf;
		Sample s = SampleManager.fromGroup(group, currentLeaf);
		if (s == null)
			return null;
		SamplePlayer sp = new SamplePlayer(ac, s);
		Envelope e = new Envelope(ac, 0);
		Gain g = new Gain(ac, 2, e);
		hit(sp, e, new KillTrigger(g), decider);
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
