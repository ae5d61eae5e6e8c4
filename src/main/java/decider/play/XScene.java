package decider.play;

import decider.core.Decider;

import net.beadsproject.beads.core.UGen;

/**
 * A scene in which a data range is divided linearly into {@link #DIVISIONS} divisions.
 * Each division is associated with a decision to play one of the scene's
 * available sound events.
 * 
 */
public class XScene implements Scene{

	private static final long serialVersionUID = 1L;
	
	public static final int DIVISIONS = 20;
	
	private Decider decider;
	
	/**
	 * the name of this scene.
	 */
	private String name;

	/**
	 * the richter scale value of this scene.
	 */
	private float richterScale;

	/**
	 * stores whether each range has each sound.
	 */
	private boolean[/*event #*/][/*range #*/] state;

	private final DeciderSoundEvent[] events;
	
	/**
	 * Needs at least one event. Event 0 starts enabled in all ranges.
	 */
	public XScene(DeciderSoundEvent[] events){
		this.events = events;

		//create state array
		state = new boolean[events.length][DIVISIONS];
		for(int i=0; i<DIVISIONS; ++i){ state[0][i] = true; }//by default, enable the first event in every range
	}
	
	@Override
	public void dispose(){
		for(DeciderSoundEvent event : events){
			event.destroy();
		}
	}
	
	@Override
	public void tick(float tempoMSPB, int currentTick){
		if(events != null){
			for(DeciderSoundEvent event : events){
				if(event != null){
					event.tick(tempoMSPB, currentTick);
				}
			}
		}
	}

	public void process(UGen output) {
		if(decider != null){
			decider.process();//update the decider
			
			// Maps the leaf onto a range: leaf 7 of 10 gives 0.7, which is range 14.
			float fract = (float)decider.getCurrentLeaf() / (float)decider.getNumLeaves();
			int index = (int)(fract * DIVISIONS);
			
			// Every event enabled in the chosen range plays, so several can sound together.
			for(int i=0; i<state.length; ++i){
				
				if(state[i][index]){//this range is turned on
					
					DeciderSoundEvent myEvent = events[i];
					myEvent.play(output, decider.getCurrentLeaf(), decider);
					
				}
				
			}
			
		}
	}
	
	/**
	 * Returns the live array, so edits change which events play on the next process call.
	 */
	public boolean[][] getStateArray(){
		return state;
	}

	@Override
	public void setInputFract(int i, float f) {

		decider.setInputFract(i, f);

	}

	@Override
	public void setDecider(Decider d) {
		decider = d;
	}
	
	@Override
	public Decider getDecider(){
		return decider;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stored only; nothing in this class reads it.
	 */
	public float getRichterScale(){
		return richterScale;
	}
	
	public void setRichterScale(float richterScale){
		this.richterScale = richterScale;
	}
	
}
