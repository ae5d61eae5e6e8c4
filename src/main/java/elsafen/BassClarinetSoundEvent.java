/*
 * Plays one sample at a time from a decision engine's choices, switching sounds only when the
 * chosen index changes and enough calls have passed. The first play call builds a shared chain: a
 * PolyLimit feeds a BiquadFilter, which feeds a master Gain attached to the given output. Every
 * call then retargets the gain, rate and filter glides. A switch fades the previous sound's
 * envelope to zero over 200 ms before killing it. The new sound gets its own enveloped Gain, which
 * goes into the PolyLimit.
 */
package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;


import net.beadsproject.beads.analysis.FeatureManager;
import net.beadsproject.beads.analysis.FeatureSet;
import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.events.KillTrigger;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.BiquadFilter;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.GranularSamplePlayer;
import net.beadsproject.beads.ugens.Mult;
import net.beadsproject.beads.ugens.PolyLimit;
import net.beadsproject.beads.ugens.SamplePlayer;

/**
 * Bass Clarinet sound event
 */
public class BassClarinetSoundEvent implements DeciderSoundEvent {

    static {
        // Registers the sample group "bc" at class load, so the index passed to play selects a
        // sample from this group.
        SampleManager.group("bc", "audio/highattack");
    }
    
    /**
     * Shared by all instances and created by the first one to play; it runs from 0 to 2 and starts
     * at 1.
     */
    public static Slider staticGain;

    /**
     * Starts at 0, so a first call with index 0 does not start a sound.
     */
    private int lastIndex;
    
    // current sound envelope
    private Envelope currentSoundEnv;
    private Gain currentSound;
    
    private Gain master;
    private PolyLimit pl;
    
    /**
     * Stays null until the first play call, which uses it as the marker for building the chain.
     */
    private Glide gainGlide = null;
    private Glide rateGlide = null;
    private Glide bqFreqGlide = null;
    
    private BiquadFilter bq;
    
    /**
     * Counts play calls since the last switch; it is incremented before the check, so after a
     * reset the fifth call is the first that can exceed changeThresh of 4.
     */
    private int timeSince;
    private int changeThresh = 4;
    private boolean verbose = false;
    
    public BassClarinetSoundEvent() {
        timeSince = 0;
    }

    @Override
    public void init() {
       
    }

    @Override
    public UGen play(UGen output, int thisIndex, Decider decider) {
        AudioContext ac = output.getContext();

        // on init
        if (gainGlide == null) {
            // overall gain
            gainGlide = new Glide(ac, 0.0f, 500.0f);
            if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
            // The master level is the product of the smoothed decider gain and the shared slider.
            master = new Gain(ac, 2, new Mult(ac, gainGlide, staticGain));
            output.addInput(master);
            
            // Later set to baseFreq^0.9 + 0.2, so a base frequency of 1 gives rate 1.2 and 0 gives
            // 0.2.
            rateGlide = new Glide(ac, 0.0f, 500.0f);
            
            bq = new BiquadFilter(ac, 2);
            // Later set to filterFreq^1.2 * 20000 + 1000, so 0 gives 1000 and 1 gives 21000.
            bqFreqGlide = new Glide(ac, 0.0f, 500.0f);
            bq.setFrequency(bqFreqGlide);
            bq.setQ(4.0f);
            
            // limit
            pl = new PolyLimit(ac, 2, 6);
            
            // The finished chain runs PolyLimit, then filter, then master, and is built once per
            // instance.
            bq.addInput(pl);
            master.addInput(bq);
        }
        
        // gain
        gainGlide.setValue(DSEControl.getGain(decider));
        
        // apply rate to granular player via smooth parameter
        rateGlide.setValue((float) Math.pow(DSEControl.getBaseFreq(decider), 0.9f)+0.2f);
        
        // bq filter frequency
        bqFreqGlide.setValue((float) Math.pow(DSEControl.getFilterFreq(decider),1.2f)*20000+1000);
        
        // -------------------------------------------------------- //
        
        // only change sound if time and decision is right
        ++timeSince;
        // Both conditions must hold: a repeated index never switches, and a new index arriving
        // within four calls of the last switch is ignored until later calls.
        if (thisIndex != lastIndex && timeSince > changeThresh) {
            // reset time since
            timeSince = 0;
            
            // update index
            lastIndex = thisIndex;
            
            // kill current sound
            if (currentSoundEnv != null) {
                // Ramps the previous sound to 0 over 200 ms; the KillTrigger then removes its
                // Gain, which still holds that sound's player.
                currentSoundEnv.addSegment(0, 200, new KillTrigger(currentSound));
            }
            
            // print out selected sound index
            if (verbose) System.out.println("sound "+thisIndex);
            
            // get sample
            Sample s = SampleManager.fromGroup("bc", thisIndex);
            
            // create SamplePlayer or GranularPlayer
            SamplePlayer sp;
            // Picks either a plain SamplePlayer or a granular one.
            if (DSEControl.getProbA(decider, 0.8f)) {
                // create sample player
                sp = new SamplePlayer(ac, s);
            }
            else {
                // granular sample player, sync to rateGlide
                GranularSamplePlayer gsp = new GranularSamplePlayer(ac, s);
                gsp.getGrainSizeUGen().setValue(100.0f);
                // The grain interval is 20 plus 20 times parameter A, read once when the sound
                // starts.
                gsp.getGrainIntervalUGen().setValue(20.0f+DSEControl.getParameterA(decider)*20.0f);
                
                // Only granular players follow rateGlide, so the rate retargeting in later calls
                // affects only them.
                gsp.setRate(rateGlide);  
                
                sp = gsp;
            }
            sp.getPitchUGen().setValue(2.0f);
            
            // get start time from sample features
            FeatureSet features = FeatureManager.featuresForSampleIfLoaded(s);
            double startTime = 0;
            // StartTime is used only if features for this sample are already loaded; otherwise
            // playback starts at 0.
            if (features != null && features.contains("StartTime")) startTime = (double) features.getGlobal("StartTime");
            sp.setPosition(startTime);
            
            // conditionally loop sample
            if (DSEControl.getProbB(decider, 0.2f)) {
                sp.setLoopType(SamplePlayer.LoopType.LOOP_ALTERNATING); 
                // Example: with startTime 100 and parameter B 0.5, the loop runs from 300 to 1000.
                sp.getLoopStartUGen().setValue((float)startTime+200);
                
                // world states control loop length
                float loopEnd = (float)startTime+300+1200 * DSEControl.getParameterB(decider); 
                // ensure this is within length
                if (loopEnd > sp.getSample().getLength()) {
                    // If the loop end passes the sample length, it is clamped to the length and
                    // the loop start falls back to startTime.
                    loopEnd = (float) sp.getSample().getLength();
                    sp.getLoopStartUGen().setValue((float)startTime);
                }
                
                sp.getLoopEndUGen().setValue(loopEnd);
            }
            
            // envelope
            Envelope e = new Envelope(ac, 1.0f * (float)Math.pow(DSEControl.getParameterC(decider),1.0));
            
            // gain
            Gain g = new Gain(ac, 2, e);
            
            // add sample to output
            g.addInput(sp);
            
            // add to limiter
            pl.addInput(g);
            
            // record new classes
            currentSoundEnv = e;
            // Remembered so the next switch can fade and kill this sound.
            currentSound = g;
            
            // The master is returned only on a switch; every other call returns null.
            return master;
        }
        
        // no sound
        return null;
    }

    @Override
    public void destroy() {
        // Killing the master removes the whole chain built on the first call.
        if (master != null) master.kill();
    }

    @Override
    public void tick(float tempo, int i) {
        
    }

    @Override
    public Decider getPreferredDecider() {
        return Decider.read("deciders/jazzdrum_decider2");
    }

    /**
     * Not part of the interface; nothing calls it here and it does nothing.
     */
    public void tick(int tickCount) {
    }

}
