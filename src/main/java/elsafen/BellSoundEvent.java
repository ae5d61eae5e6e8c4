/*
 * Keeps one continuous granular voice of a single bell sample and reshapes it on every play call.
 * The first call builds the chain: granular player, then band-pass filter, then enveloped Gain,
 * then a master Gain on the shared slider, then the output. Only that first call returns a Gain.
 * Each call raises the envelope by 0.02 and queues a 10-second fade to zero, so regular calls keep
 * the bell sounding and gaps let it die away. An index change retargets rate, and sometimes pitch
 * and position.
 */
package elsafen;

import decider.core.Decider;
import decider.play.DSEControl;
import decider.play.DeciderSoundEvent;


import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.gui.Slider;
import net.beadsproject.beads.ugens.BiquadFilter;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.Glide;
import net.beadsproject.beads.ugens.GranularSamplePlayer;
import net.beadsproject.beads.ugens.SamplePlayer;

public class BellSoundEvent implements DeciderSoundEvent {

    static {
        // Registers the bell sample under the key "bell" at class load.
        SampleManager.sample("bell", "audio/Bells/Bells_004.wav");
    }
    
    public static Slider staticGain;

    private GranularSamplePlayer gsp;
    private Envelope gainEnv;
    private Glide rate;
    private Glide pitch;
    private Glide rand;
    private Glide panRand;
    private Glide bandFreq;
    
    
    private Gain gain;
    private Gain master;

    /**
     * Starts at -1, so the first index always counts as a change.
     */
    private int last = -1;

    @Override
    public void init() {
        
    }
    
    private void setup(UGen output) {
     // setup
        AudioContext ac = output.getContext();
        
        gsp = new GranularSamplePlayer(ac, SampleManager.sample("bell"));
        // The player loops backwards through the sample.
        gsp.setLoopType(SamplePlayer.LoopType.LOOP_BACKWARDS);
        
        rate = new Glide(ac, 0, 200);
        gsp.setRate(rate);
        pitch = new Glide(ac, 1, 200);
        gsp.setPitch(pitch);
        // Randomness and random pan have no glide time, so they jump to each new value.
        rand = new Glide(ac, 0);
        gsp.setRandomness(rand);
        panRand = new Glide(ac, 0);
        gsp.setRandomPan(panRand);
        
        // bandpass filter
        bandFreq = new Glide(ac, 0, 200);
        BiquadFilter bf = new BiquadFilter(ac, 2);
        bf.setFrequency(bandFreq);
        bf.setQ(0.8f);
        
        // The voice starts silent and is only raised by play calls.
        gainEnv = new Envelope(ac, 0);
        gain = new Gain(ac, 2, gainEnv);

        // add to chain
        bf.addInput(gsp);
        gain.addInput(bf);
        
        // master gain to output
        if (staticGain == null) staticGain = new Slider(ac, "", 0, 2, 1);
        master = new Gain(ac, 2, staticGain);
        master.addInput(gain);
        output.addInput(master);
     
    }

    @Override
    public UGen play(UGen output, int thisIndex, Decider decider) {
        boolean init = false;
        // A null player marks the first call, which builds the chain.
        if (gsp == null) {
            setup(output);
            init = true;
        }
        
        // raise gain a little, then fade out
        float currentGain = gainEnv.getValue();
        
        // Capped at 1; for example 0.5 becomes 0.52.
        currentGain = Math.min(1, currentGain + 0.02f);
        
        gainEnv.setValue(currentGain);
        
        // Fades to 0 over 10000 ms from the raised level.
        gainEnv.addSegment(0, 10000);
        
        // on index change
        if (thisIndex != last) {
            // set playback rate based on index buckets
            // start low so that sound doesn't change too dramatically
            // at first
            float targetRate = 0;
            // Indices 10 and below give rate 0. Index 150 uses 50/100 = 0.5, giving 0.5² × 2 =
            // 0.5.
            if (thisIndex > 10) {
                targetRate = (float) Math.pow((thisIndex % 100) / 100.0f, 2) * 2.0f;
            }
            
            rate.setValue(targetRate);
            
            if (decider.prob(0.1f)) {
                // Index mod 4 gives a pitch of 0, 0.125, 0.25 or 0.375.
                float targetPitch = (thisIndex % 4) / 8.0f;
                pitch.setValue(targetPitch);   
            }
            
            // Grain randomness is half of parameter A.
            rand.setValue((float)Math.pow(DSEControl.getParameterA(decider), 1)*0.5f);
            
            panRand.setValue(DSEControl.getParameterB(decider));
            
            if (decider.prob(0.2f)) {
            // jump to a position chosen by index
            double newPos = gsp.getSample().getLength() * (thisIndex % 32) / 32.0;
            gsp.setPosition(newPos);
            }
        }
        
        last = thisIndex;
        
        // grain setup
        float interval =  decider.getStateFract(2) * 60 + 20;
        // Grain size scales with the interval. State fraction 0.5 gives an interval of 50, and
        // parameter C 0.5 then gives a size of 50 × 3 = 150.
        float size = interval * (DSEControl.getParameterC(decider) * 3.0f + 1.5f);
        
        gsp.getGrainIntervalUGen().setValue(interval);
        gsp.getGrainSizeUGen().setValue(size);
        
        // bandpass filter
        bandFreq.setValue(DSEControl.getFilterFreq(decider)*16000+1000);
        
        // first sound
        return (init ? gain : null);
    }

    @Override
    public void destroy() {
        // Killing the master removes the whole bell chain.
        if (master != null) master.kill();
    }

    @Override
    public void tick(float tempo, int i) {
       
    }

    @Override
    public Decider getPreferredDecider() {
        return Decider.read("deciders/bird_decider");
    }

    public void tick(int tickCount) {
    }

}
