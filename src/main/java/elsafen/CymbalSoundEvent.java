package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.SampleHitSoundEvent;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Cymbal hits from audio/cymbal: the leaf picks the sample, a new hit on each leaf change. Long
 * rings, so only a few voices overlap.
 */
public class CymbalSoundEvent extends SampleHitSoundEvent {

    static {
        // Loaded when the class loads, from a path relative to the working directory.
        SampleManager.group("cymbal", "audio/cymbal");
    }

    public static Slider staticGain;

    public CymbalSoundEvent() {
        super("cymbal", 3);
    }

    @Override
    protected Slider staticGain(AudioContext ac) {
        if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
        return staticGain;
    }

    @Override
    protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
        // rate 0.7 to 1.3; ring 0.5 to 4 s, faded over the last fifth
        float rate = 0.7f + DSEControl.getBaseFreq(decider) * 0.6f;
        float level = DSEControl.getGain(decider);
        float ring = 500 + DSEControl.getParameterA(decider) * 3500;
        sp.getPitchUGen().setValue(rate);
        e.setValue(level);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, kill);
    }

}
