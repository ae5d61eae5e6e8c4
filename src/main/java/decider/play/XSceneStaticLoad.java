/*
 * Plays sound events chosen by where the decider currently sits among its leaves. Each call to
 * process advances the decider and turns its current leaf, taken as a fraction of the leaf count,
 * into one of DIVISIONS columns of a boolean grid that has one row per event class. Every row
 * whose cell in that column is set plays its event. Events are made from their classes the first
 * time they fire and are cached by class. tick forwards to the cached events, and dispose destroys
 * them. A decider must be set first, because process does nothing without one and setInputFract
 * calls it directly.
 */
package decider.play;

import decider.core.Decider;

import java.util.Hashtable;
import java.util.Map;

import net.beadsproject.beads.core.UGen;

public class XSceneStaticLoad implements Scene {

    private static final long serialVersionUID = 1L;

    /**
     * Number of columns in the state grid; the leaf fraction is scaled by this value to pick a
     * column.
     */
    public static final int DIVISIONS = 20;

    private Decider decider;
    private String name;
    private float richterScale;
    /**
     * Indexed as state[eventClassIndex][division]; a true cell makes that event class play while
     * the decider's leaf falls in that division.
     */
    private boolean[][] state;
    private final Class<? extends DeciderSoundEvent>[] eventClasses;
    /**
     * Created on first fire and never serialized. It is a Hashtable, so it cannot hold null
     * values, which is why events that fail to build are skipped rather than stored.
     */
    private transient Map<Class<? extends DeciderSoundEvent>, DeciderSoundEvent> events;

    /**
     * All cells start false except the first row, which is true in every column, so by default
     * only the first event class plays, at every division; at least one event class is required.
     */
    public XSceneStaticLoad(Class<? extends DeciderSoundEvent>[] eventClasses) {
        this.eventClasses = eventClasses;
        state = new boolean[eventClasses.length][DIVISIONS];
        for (int i = 0; i < DIVISIONS; i++) {
            state[0][i] = true;
        }
    }

    @Override
    public void dispose() {
        // Stays null until something has fired, in which case there is nothing to destroy.
        if (events != null) {
            for (DeciderSoundEvent event : events.values()) {
                event.destroy();
            }
        }
    }

    @Override
    public void tick(float tempo, int tickCount) {
        if (events != null) {
            for (DeciderSoundEvent event : events.values()) {
                if (event != null) {
                    event.tick(tempo, tickCount);
                }
            }
        }
    }

    @Override
    public void process(UGen output) {
        if (decider != null) {
            decider.process();
            // Worked example: leaf 3 of 8 gives 0.375, times 20 is 7.5, and the int cast truncates
            // that to column 7.
            float fract = (float) decider.getCurrentLeaf() / (float) decider.getNumLeaves();
            int index = (int) (fract * DIVISIONS);
            for (int i = 0; i < state.length; i++) {
                if (state[i][index]) {
                    // fire event!
                    Class<? extends DeciderSoundEvent> myEventClass = eventClasses[i];
                    if (events == null) {
                        events = new Hashtable<>();
                    }
                    DeciderSoundEvent myEvent = events.get(myEventClass);
                    // if not an instantiated event, event from class
                    if (myEvent == null) {
                        myEvent = SoundEventUtil.eventFromClass(myEventClass);
                        // a class that fails to instantiate plays nothing
                        if (myEvent == null) continue;
                        // put new event in hash
                        events.put(myEventClass, myEvent);
                    }

                    // tell event to play sound
                    myEvent.play(output, decider.getCurrentLeaf(), decider);
                }
            }
        }
    }

    /**
     * Returns the live grid, so callers that edit it change what plays on the next process call.
     */
    public boolean[][] getStateArray() {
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
    public Decider getDecider() {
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

    public float getRichterScale() {
        return richterScale;
    }

    public void setRichterScale(float richterScale) {
        this.richterScale = richterScale;
    }

    public Class<? extends DeciderSoundEvent>[] getEventClasses() {
        return eventClasses;
    }

}
