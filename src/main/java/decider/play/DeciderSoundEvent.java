package decider.play;

import decider.core.Decider;

import net.beadsproject.beads.core.UGen;

/**
 * Interface for sound events, which are encapsulations of calls to the UGen synth.
 * 
 */
public interface DeciderSoundEvent {

	/**
	 * SoundEventUtil calls this once, right after the no-argument constructor.
	 */
	public void init();
	
	/**
	 * @param output                       the UGen to which this sound will ultimately output
	 * @param currentLeaf                  the current "leaf number" (terminal node index) of the decider
	 * @param decider                    a reference to the decider
	 */
	public UGen play(UGen output, int currentLeaf, Decider decider);
	
	/**
	 * Scenes call this from their dispose method.
	 */
	public void destroy();
	
	public void tick(float tempoMSPB, int tickInNote);
	
	/*
	 * The event's preferred decider.
	 */
	public Decider getPreferredDecider();
	
}
