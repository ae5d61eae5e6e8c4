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
 * Jazz drum hits from audio/jazzdrum: the leaf picks the sample, a new hit on each leaf change.
 * Short hits, accented by the state, so many voices may overlap.
 */
public class JazzDrumSoundEvent extends SampleHitSoundEvent {

    static {
        // Loaded when the class loads, from a path relative to the working directory.
        SampleManager.group("jazzdrum", "audio/jazzdrum");
    }

    public static Slider staticGain;

    public JazzDrumSoundEvent() {
        super("jazzdrum", 8);
    }

    @Override
    protected Slider staticGain(AudioContext ac) {
        if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
        return staticGain;
    }

    @Override
    protected void hit(SamplePlayer sp, Envelope e, KillTrigger kill, Decider decider) {
        // rate 0.85 to 1.15; accent from parameter C; decay 0.15 to 1 s
        float rate = 0.85f + DSEControl.getBaseFreq(decider) * 0.3f;
        float level = DSEControl.getGain(decider) * (0.6f + DSEControl.getParameterC(decider) * 0.4f);
        float ring = 150 + DSEControl.getParameterA(decider) * 850;
        sp.getPitchUGen().setValue(rate);
        e.setValue(level);
        e.addSegment(level, ring * 0.8f);
        e.addSegment(0, ring * 0.2f, kill);
    }

}
