package decider.play;

import decider.core.Decider;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.beadsproject.beads.core.UGen;

/**
 * A scene in which the single decider worth of input data is partitoned into several
 * contiguous ranges; each range triggers a unique {@link DeciderSoundEvent}.
 * 
 */
public class SplitScene implements Scene {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so the setting applies to every SplitScene at once.
	 */
	private static boolean playAll = false;

	/**
	 * the name of this scene.
	 */
	private String name;

	/**
	 * The decider that provides the data which the divisions are based upon.
	 */
	private Decider decider_2;

	/**
	 * the last selected range of input.
	 */
	private transient float[] lastChosen;

	/**
	 * maps the upper bound of a range ([0,1] to the next greater number than the
	 * previous bound) to a class of {@link DeciderSoundEvent} that will be
	 * triggered during the specified range.
	 */
	private TreeMap<Float, Class<? extends DeciderSoundEvent>> eventTypes;

	/**
	 * a map of instances of the last used {@link DeciderSoundEvent} so that it
	 * only needs to be instantiated when the name of its class must be changed to
	 * another one.
	 */
	transient private Map<Class<? extends DeciderSoundEvent>, DeciderSoundEvent> events;

	/**
	 * default constructor.
	 */
	public SplitScene(){

		eventTypes = new TreeMap<Float, Class<? extends DeciderSoundEvent>>();

		// Both entries stay -1 until the first process call. Because the field is transient,
		// process recreates it after deserialization.
		lastChosen = new float[]{-1,-1};

	}

	@Override
	public void process(UGen output) {

		// The decider is updated before its current leaf is read.
		decider_2.process();
		
		if(playAll){
			if(events == null){
				setupEvents();
			}
			// Every configured event plays on each call, whatever the leaf.
			for(DeciderSoundEvent dse : events.values()){
				dse.play(output, decider_2.getCurrentLeaf(), decider_2);
			}
		}else{
		
		// Inverted leaf fraction: with 10 leaves, leaf 0 gives 1.0 and leaf 9 gives 0.1.
		float fract = 1-(float)decider_2.getCurrentLeaf()/(float)decider_2.getNumLeaves();

		// With markers {0.3, 0.7}, a fraction of 0.5 falls in [0.3, 0.7). A fraction of 0.8 gets
		// upper 1 and lower 0.7, and since 1 is not a key, no event plays.
		float upperBound = getUpperBound(fract);
		float lowerBound = getLowerBound(fract);

		if(lastChosen == null) lastChosen = new float[2];
		lastChosen[0] = lowerBound;
		lastChosen[1] = upperBound;

		DeciderSoundEvent myEvent = getEvent(upperBound);
		if(myEvent != null){
			// The leaf's place in the inverted fraction, taken relative to the range start and
			// floored at 0. With 10 leaves, leaf 5 and lower 0.3 give 2; leaf 9 and lower 0 give 1.
			int adjustedIndex = (int)(decider_2.getNumLeaves() - decider_2.getCurrentLeaf() - decider_2.getNumLeaves() * lowerBound);
			adjustedIndex = Math.max(0, adjustedIndex);

			myEvent.play(output, adjustedIndex, decider_2);
		}
		
		}

	}

	/**
	 * Prepopulates the events table.
	 */
	private void setupEvents(){
		// Fills the map with new instances. Ranges that share one class share one instance; a class
		// that fails to instantiate is left out.
		events = new Hashtable<Class<? extends DeciderSoundEvent>, DeciderSoundEvent>();
		for(Class<? extends DeciderSoundEvent> eventType : eventTypes.values()){
			DeciderSoundEvent event = SoundEventUtil.eventFromClass(eventType);
			if(event != null) events.put(eventType, event);
		}
	}

	/**
	 * retrieve a DeciderSoundEvent for the given range marker, creating it if needed.
	 * @param intervalMarker   the marker that represents the upper bound of a range in the data.
	 * @return  the event associated with the range denoted by the upper bound.
	 */
	private DeciderSoundEvent getEvent(float intervalMarker){

		DeciderSoundEvent result = null;
		// This is an exact float lookup. It matches because the markers passed in come from the
		// key set.
		Class<? extends DeciderSoundEvent> eventType = eventTypes.get(intervalMarker);

		if(eventType == null){
			return null;
		}

		if(events == null){
			events = new Hashtable<Class<? extends DeciderSoundEvent>, DeciderSoundEvent>();
		}

		result = events.get(eventType);
		if(result == null){
			result = SoundEventUtil.eventFromClass(eventType);
			if(result != null) events.put(eventType, result);
		}

		return result;

	}

	/**
	 * @param x   the index to find the appropriate DeciderSoundEvent for
	 * @return  the lower bound of the mapped range for the given index
	 */
	private float getLowerBound(float x){

		float result = 0;

		for(float bound : eventTypes.keySet()){
			// A bound equal to x counts as the lower bound, so a value on a marker belongs to the
			// range above it.
			if(x < bound) break;
			result = bound;
		}


		return result;

	}

	/**
	 * @param x   the index to find the appropriate DeciderSoundEvent for
	 * @return  the upper bound of the mapped range for the given index
	 */
	private float getUpperBound(float x){

		// Falls back to 1 when no marker is greater than x.
		float result = 1;

		for(float bound : eventTypes.keySet()){
			if(x < bound){
				result = bound;
				break;
			}
		}

		return result;
	}

	@Override
	public void setInputFract(int i, float f) {

		decider_2.setInputFract(i, f);

	}

	@Override
	public void setDecider(Decider d) {
		this.decider_2 = d;
	}

	@Override
	public Decider getDecider() {
		return decider_2;
	}
	
	/**
	 * Adds an event that triggers at upperBound.  Note that the lower bound is based on the upper bound of the lowest-interval event.
	 * @param upperBound  the greatest marker for the range the new {@link DeciderSoundEvent} represents
	 * @param cclass  the class of the {@link DeciderSoundEvent} to be added
	 */
	public void addEvent(float upperBound, Class<? extends DeciderSoundEvent> cclass){
		this.eventTypes.put(upperBound, cclass);
		setupEvents();
	}

	/**
	 * Moves the event whose range currently ends with upperBound to have an upper bound of newUpperBound.
	 * @param upperBound  the greatest marker for the range the {@link DeciderSoundEvent} to be moved represents
	 * @param newUpperBound  the new marker for the move
	 */
	public void moveEvent(float upperBound, float newUpperBound){
		// Instances in events stay valid because they are keyed by class. Moving onto an existing
		// marker replaces that range's class.
		Class<? extends DeciderSoundEvent> cclass = eventTypes.get(upperBound);
		eventTypes.remove(upperBound);
		eventTypes.put(newUpperBound, cclass);
	}
	
	public void removeEvent(float fract){
		// Takes a position, not a marker, and removes the range that contains fract.
		float upperBound = getUpperBound(fract);
		eventTypes.remove(upperBound);
		setupEvents();
	}

	/**
	 * @return  the upper bounds of all ranges
	 */
	public Set<Float> intervals(){
		// Live view of the markers in ascending order.
		return eventTypes.keySet();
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
	 * @return	The range selected (a 2 value array) during the last call to {@link #process(UGen)}.
	 */
	public float[] getLastSelectedRange(){
		// Returns the array itself, which process overwrites on each call.
		return lastChosen;
	}

	/**
	 * gets the name of the event class mapped to the specified upper bound
	 * @param upperBound
	 * @return the simple name of the event class mapped to the specified upper bound.
	 */
	public String getEventName(float upperBound) {

		// upperBound must be an existing marker.
		return eventTypes.get(upperBound).getSimpleName();


	}

	/**
	 * replaces the event that is located at fract with the event specified by the cclass param
	 * @param fract
	 * @param cclass
	 */
	public void replaceEvent(float fract, Class<? extends DeciderSoundEvent> cclass) {

		float upperBound = getUpperBound(fract);
		// The events map is left as is, and getEvent creates an instance of the new class when it
		// is first needed.
		eventTypes.put(upperBound, cclass);

	}

	@Override
	public void dispose() {
		if(events == null){
			return;
		}
		// The destroyed instances remain in the map.
		for(DeciderSoundEvent event : events.values()){
			event.destroy();
		}
	}
	
	/**
	 * Ticks have no effect in this scene.
	 */
	@Override
	public void tick(float tempoMSPB, int currentTick) {
		
	}

}
