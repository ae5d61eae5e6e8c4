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
 * Guitar notes from audio/guitar: the leaf picks the sample, a new note on each leaf change.
 * The state shifts the pitch in semitone steps.
 */
public class GuitarSoundEvent extends SampleHitSoundEvent {

    static {
        // Loaded when the class loads, from a path relative to the working directory.
        SampleManager.group("guitar", "audio/guitar");
    }

    public static Slider staticGain;

    public GuitarSoundEvent() {
        super("guitar", 4);
    }

    @Override
    protected Slider staticGain(AudioContext ac) {
        if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
        return staticGain;
    }

    @Override
    protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
        // up to six semitones either way; ring 0.3 to 3 s, faded over the last fifth
        float rate = (float) Math.pow(2, Math.round((DSEControl.getBaseFreq(decider) - 0.5f) * 12) / 12.0);
        float level = DSEControl.getGain(decider);
        float ring = 300 + DSEControl.getParameterB(decider) * 2700;
        sp.getPitchUGen().setValue(rate);
        e.setValue(level);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, kill);
    }

}
