package decider.play;

/**
 * Creates DeciderSoundEvent objects.
 *
 */
public class SoundEventUtil {

	/**
	 * Needs an accessible no-argument constructor. Any failure is printed and null is returned, so
	 * callers must expect null.
	 */
	public static DeciderSoundEvent eventFromClass(Class<? extends DeciderSoundEvent> cclass){

		//encapsulates instancing new objects; a method that creates new sound events
		
		try{

			DeciderSoundEvent newEvent = cclass.newInstance();
			newEvent.init();
			return newEvent;
		}catch(Exception e1){
			e1.printStackTrace();
		}

		return null;

	}


}
