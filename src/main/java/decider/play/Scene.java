package decider.play;

import decider.core.Decider;

import java.io.Serializable;

import net.beadsproject.beads.core.UGen;

/**
 * An interface for scenes, which contain a set of sound events and decision parameters per scene.
 * 
 */
public interface Scene extends Serializable{

	public void process(UGen output);
	
	/**
	 * DeciderAgent sets indices 0 to 5 from audio features before each process call.
	 */
	public void setInputFract(int i, float f);
	
	public void setDecider(Decider d);
	public Decider getDecider();
	
	public String getName();
	public void setName(String name);
	
	/**
	 * DeciderAgent calls this when it replaces the scene.
	 */
	public void dispose();
	
	public void tick(float tempoMSPB, int currentTick);
}
