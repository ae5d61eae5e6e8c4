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
 * Timpani strokes from audio/timpani: the leaf picks the sample, a new stroke on each leaf
 * change. Low, long rings, so only a few voices overlap.
 */
public class TimpaniSoundEvent extends SampleHitSoundEvent {

    static {
        // Loaded when the class loads, from a path relative to the working directory.
        SampleManager.group("timpani", "audio/timpani");
    }

    public static Slider staticGain;

    public TimpaniSoundEvent() {
        super("timpani", 3);
    }

    @Override
    protected Slider staticGain(AudioContext ac) {
        if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
        return staticGain;
    }

    @Override
    protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
        // rate 0.5 to 1; ring 1 to 5 s, faded over the last fifth
        float rate = 0.5f + DSEControl.getBaseFreq(decider) * 0.5f;
        float level = DSEControl.getGain(decider);
        float ring = 1000 + DSEControl.getParameterD(decider) * 4000;
        sp.getPitchUGen().setValue(rate);
        e.setValue(level);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, kill);
    }

}
