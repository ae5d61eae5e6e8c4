/*
 * Counts up by tick amounts only while active, and reports elapsed once the total passes 1. The
 * count stays until reset or setTime changes it.
 */
package decider.play;

/**
 * Arbitrary timer for time-based manipulation & thresholding
 * called from DeciderAgent.
 *  
 */
public class Timer {
	
	float time;
	
	boolean active;
	
	public Timer(){
		reset();
		active = true;
	}
	
	public void setActive(boolean active){
		this.active = active;
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void reset(){
		time = 0;
	}
	
	public void tick(float amount){
		if(active){
			time += amount;
		}
	}

	public boolean timeElapsed() {
		// The comparison is strict, so a time of exactly 1 is not yet elapsed.
		return time > 1;
	}
	
	public float getTime(){
		return time;
	}
	
	public void setTime(float newTime){
		time = newTime;
	}
	
}
