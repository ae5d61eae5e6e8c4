/*
 * Plays a drum part over a repeating 256-tick loop driven by an Intent, and negotiates that Intent
 * with other bots over OSC. On each tick, time() indexes the current Intent's arrays by position
 * in the loop to decide whether and how to call DrumKit.play. At tick 64 a copy of the plan is
 * broadcast, and other bots' intents collect in the handler's map. At tick 192 planAction derives
 * nextAction from them, and at tick 0 nextAction replaces currentAction. subclassStart must have
 * run before time() does anything.
 */
package brirono;

import de.sciss.net.OSCMessage;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.musicalmetacreation.musebot.tools.OBMusebotBaseClass;

import brirono.sound_events.DrumKit;

public class ProcBot2015 extends OBMusebotBaseClass {
    
    /**
     * Weights over the 16 activity slots: every other slot, and alternating pairs of slots.
     */
    public static final int[] repAtBeat =  new int[]{1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
    public static final int[] repAt2Beat = new int[]{1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0};
    Intent currentAction;
    Intent nextAction;
    
    IntentMessageHandler intentMessageHandler;
    
    DrumKit drums;
    
    public static void main(String[] args) {
        launch(args);
    }
    
    @Override
    protected void subclassStart() {
        // The handler must exist first, because createInitialAction stores a copy of the initial
        // plan as its currentIntent, which gives planAction a base before the first broadcast.
        intentMessageHandler = new IntentMessageHandler(assistant);
        drums = new DrumKit(this);
        createInitialAction();
        assistant.setPrintMessage(true);
    }
    
    private void createInitialAction() {
        currentAction = new Intent();
        // The lengths match what time() indexes: 16 beats, 8 half bars and 4 bars.
        currentAction.activityMask = new int[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
        currentAction.repetitionStructure = new char[]{'A', 'B', 'C', 'D'};
        currentAction.talaStructure = new int[]{4, 4, 4, 4, 4, 4, 4, 4};
        currentAction.contourA = new char[]{'U', 'U', 'U', 'U', 'D', 'D', 'D', 'D'};
        currentAction.iFollow = null;
        currentAction.synchro = 0.5f;
        intentMessageHandler.currentIntent = currentAction.createCopy();
    }
    
    // Timing (ticks within a 256-tick loop):
    // Intent message is sent at 64.
    // Next action is planned at 192 and takes over at the start of the next loop.
    
    int reg=0;
    int eigthBeatFromTala = 0;
    @Override
    public void time(float tempo, int tickCount) {
        super.time(tempo,tickCount);
        if(intentMessageHandler == null || currentAction == null) return;
        
        // E.g. tickCount 300 gives tickModLoop 44, beat 2, quarterBeat 11, halfBar 1 and bar 0.
        final int tickModLoop = tickCount % 256;
        final int beat = (tickModLoop) / 16;
        final int quarterBeat = (tickModLoop) / 4;
        final int halfBar = (tickModLoop) / 32;
        final int bar = (tickModLoop) / 64;
        
        // nextAction is not cleared after the swap, so each loop start re-adopts the latest plan
        // and resets reg.
        if(tickModLoop==0 && nextAction != null) {
            currentAction = nextAction;
            System.out.println("Updated current action:");
            currentAction.print();
            reg = 0;
        }
        else if(tickModLoop==64) {
            createIntent();
        }
        else if(tickModLoop==192) {
            planAction();
        }
        
        // reg moves up for 'U' and down for 'D' at each half bar, so UUUUDDDD climbs to 4 and
        // returns to 0.
        if(tickModLoop%32==0 && currentAction.contourA != null) {
            if(currentAction.contourA[halfBar] == 'U') reg++;
            if(currentAction.contourA[halfBar] == 'D') reg--;
        }
        
        // Heaviness uses integer division, so 9 gives 3 and 2 gives 0. A quarter beat spans four
        // ticks, so both of its even ticks count as kicks when it is a tala onset.
        if(tickModLoop%2==0 && currentAction.activityMask[beat]>0) {
            final int drumKitHeaviness = currentAction.activityMask[beat]/3;
            boolean isKik = isTalaEvent(quarterBeat);
            if(isKik) eigthBeatFromTala=0;
            else eigthBeatFromTala++;
            char pattern = 'A';
            if(currentAction.repetitionStructure != null) pattern = currentAction.repetitionStructure[bar];
            
            drums.play(drumKitHeaviness, isKik, pattern, eigthBeatFromTala);
        }
        
    }
    
    /**
     * Walks the cumulative onsets and stops once they pass quarterBeat; with {3,5} only 0 and 3
     * match, because the final sum 8 is never tested.
     */
    private boolean isTalaEvent(int quarterBeat) {
        if(currentAction.talaStructure == null) return false;
        int now = 0;
        for(int i=0; i<currentAction.talaStructure.length; i++) {
            if(quarterBeat == now) {
                return true;
            }
            else if(quarterBeat < now) {
                return false;
            }
            now += currentAction.talaStructure[i];
        }
        return false;
    }
    
    private void createIntent() {
        Intent newIntent = currentAction.createCopy();
        
        System.out.println("New intent to send:");
        newIntent.print();
        intentMessageHandler.broadcastIntent(newIntent);
    }
    
    private void modifyOwnAction() {
    }
    
    /**
     * Starts from the intent announced at tick 64, not from currentAction. With at most one
     * received intent, that copy is used unchanged; otherwise the aggregates below steer
     * nextAction's fields.
     */
    private void planAction() {
        if(intentMessageHandler.currentIntent == null) return;
        nextAction = intentMessageHandler.currentIntent.createCopy();
        
        int numAgents = intentMessageHandler.receivedIntents.size();
        if(numAgents <= 1) {
            modifyOwnAction(); // Only one intent - nothing to inform choice except own preference
        }
        else {
            
            // {{{ Leader/Follower }}}
            
            Map<String,Integer> leaderCount = new Hashtable<>();
            
            int highestLeaderCount = 0;
            String dominantLeader = null;
            int count;
            float avgSynchro = 0f;
            int synchroCount = 0;
            
            for(Intent intent : intentMessageHandler.receivedIntents.values()) {
                if(intent.iFollow != null) {
                    count = 0;
                    if(leaderCount.containsKey(intent.iFollow)) {
                        count = leaderCount.get(intent.iFollow);
                    }
                    leaderCount.put(intent.iFollow, ++count);
                    // The strict comparison keeps the first leader to reach a count, in map
                    // iteration order.
                    if(highestLeaderCount < count) {
                        highestLeaderCount = count;
                        dominantLeader = intent.iFollow;
                    }
                }
                if(intent.synchro != -1.0f) {
                    avgSynchro+=intent.synchro;
                    synchroCount++;
                }
            }
            if(highestLeaderCount > 3) { // more than three agents follow the same dominant, semi-arbitrary 3.
                nextAction.iFollow = dominantLeader;
            }
            
            // Occasionally follow a random agent
            if(rng.nextFloat()<0.1f && numAgents>0) {
                nextAction.iFollow = (String) intentMessageHandler.receivedIntents.keySet().toArray()[rng.nextInt(numAgents)];
            }
            
            // {{{ Synchronization }}}
            
            avgSynchro/= synchroCount;
            // This is the population deviation over the intents that have an opinion; e.g. 0.2 and
            // 0.6 give mean 0.4 and deviation 0.2, so 0.4 is adopted.
            float stdDevSynchro = 0f;
            for(Intent intent : intentMessageHandler.receivedIntents.values()) {
                if(intent.synchro != -1.0f) {
                    stdDevSynchro+=( (avgSynchro-intent.synchro) * (avgSynchro-intent.synchro) );
                }
            }
            stdDevSynchro/= synchroCount;
            stdDevSynchro = (float) Math.sqrt(stdDevSynchro);
            
            if(stdDevSynchro<2) {
                nextAction.synchro = avgSynchro;
            }
            
            
            // {{{ changes to nextAction }}}
            
            int numRepetitionStructures = 0;
            float occurrencesOfAAAB = 0f;
            float occurrencesOfAABB = 0f;
            float occurrencesOfABAB = 0f;
            int numActivitiyMasks = 0;
            float densityInLastBar  = 0f;
            float densityInFirstBar = 0f;
            float repetitionAtBeat   = 0f;
            float repetitionAt2Beat  = 0f;
            float centroid = 0;
            float[] beatCounts = new float[64];
            int numTalas = 0;
            
            for(Intent intent : intentMessageHandler.receivedIntents.values()) {
                if(intent.repetitionStructure != null) {
                    numRepetitionStructures++;
                    if(Arrays.equals(intent.repetitionStructure, new char[]{'A','A','A','B'})) occurrencesOfAAAB++;
                    if(Arrays.equals(intent.repetitionStructure, new char[]{'A','A','B','B'})) occurrencesOfAABB++;
                    if(Arrays.equals(intent.repetitionStructure, new char[]{'A','B','A','B'})) occurrencesOfABAB++;
                }
                if(intent.activityMask != null && intent.activityMask.length >= repAtBeat.length) {
                    numActivitiyMasks++;
                    for(int i=0; i<4; i++) {
                        // A bar's density is its four slots summed over 36, so four 9s give 1.0.
                        densityInFirstBar += intent.activityMask[i]/(4*9f);
                        densityInLastBar += intent.activityMask[i+12]/(4*9f);
                    }
                    for(int i=0; i<16; i++) {
                        // A slot is active above 5 and adds 1/16 wherever the matching weight
                        // array has a 1.
                        float activity = intent.activityMask[i]>5 ? 1f : 0f;
                        repetitionAtBeat += (activity/16f)*repAtBeat[i];
                        repetitionAt2Beat += (activity/16f)*repAt2Beat[i];
                        
                        if(activity>0f) {
                            // Slot i adds i/8-1, so slot 0 alone gives -1 and slot 15 alone gives
                            // 0.875.
                            centroid += (i/8f-1);
                        }
                    }
                }
                
                if(intent.talaStructure != null) {
                    numTalas++;
                    int[] times = new int[intent.talaStructure.length];
                    int next = 0;
                    for(int i=0; i<intent.talaStructure.length; i++) {
                        times[i] = next;
                        next+=intent.talaStructure[i];
                        // Marks where each segment ends, e.g. {4,4} marks cells 4 and 8.
                        if(next >= 0 && next < 64) beatCounts[next]++;
                    }
                }
                
            }
            // Each total becomes an average over only the intents that supplied that field.
            occurrencesOfAAAB /= numRepetitionStructures;
            occurrencesOfAABB /= numRepetitionStructures;
            occurrencesOfABAB /= numRepetitionStructures;
            densityInFirstBar /= numActivitiyMasks;
            densityInLastBar  /= numActivitiyMasks;
            repetitionAtBeat  /= numActivitiyMasks;
            repetitionAt2Beat /= numActivitiyMasks;
            centroid          /= numActivitiyMasks;
            float beatStrength = 0f;
            // Each cell becomes the share of talas with an onset there, and beatStrength is their
            // mean; one tala of eight 4s gives 8/64 = 0.125.
            for(int i=0; i<64; i++) {
                beatCounts[i] /= numTalas;
                beatStrength  += beatCounts[i]/64f;
            }
            // AAAB is checked first, so it wins ties; with five structures, a single match gives
            // exactly 0.2, which is not enough.
            if(occurrencesOfAAAB>0.2f) nextAction.repetitionStructure = new char[]{'A','A','A','B'};
            else if(occurrencesOfAABB>0.2f) nextAction.repetitionStructure = new char[]{'A','A','B','B'};
            else if(occurrencesOfABAB>0.2f) nextAction.repetitionStructure = new char[]{'A','B','A','B'};
            
            // Needs at least 16 mask entries. One branch sets the even slots to 9; the other sets
            // slots 0-1, 4-5, 8-9 and 12-13 to 9 and all others to 0.
            if(repetitionAtBeat>0.5f || repetitionAt2Beat>0.5f) {
                if(rng.nextBoolean()) {
                    for(int i=0; i<16; i++) {
                        nextAction.activityMask[i] = i%2==0 ? 9 : 0;
                    }
                }
                else {
                    for(int i=0; i<16; i++) {
                        nextAction.activityMask[i] = (i/2%2)==0 ? 9 : 0;
                    }
                }
            }
            if(Math.abs(centroid)>0.5f) { // huge centroid, accent end of bar
                for(int i=0; i<16; i++) {
                    // The compound assignment truncates to int: slot 0 becomes 0, slot 15 is kept,
                    // and 9 at slot 7 becomes 4.
                    nextAction.activityMask[i]*=( i/15f );
                }
            }
            if(densityInFirstBar<0.3f && rng.nextFloat()<0.5f){
                nextAction.activityMask[0] = 0;
                nextAction.activityMask[1] = 0;
                nextAction.activityMask[2] = 0;
                nextAction.activityMask[3] = 0;
            }
            if(densityInLastBar<0.3f && rng.nextFloat()<0.9f){
                nextAction.activityMask[12] = 9;
                nextAction.activityMask[13] = 9;
                nextAction.activityMask[14] = 9;
                nextAction.activityMask[15] = 9;
            }
            if(beatStrength>0.3f) {
                int[] tala=null;
                try {
                    // Takes the followed agent's array by reference; a null or unknown iFollow
                    // ends in the caught exception and leaves the tala as it was.
                    tala = intentMessageHandler.receivedIntents.get(nextAction.iFollow).talaStructure;
                } catch(NullPointerException e) {
                    // nextAction.iFollow may be null...
                }
                if(tala != null) nextAction.talaStructure = tala;
            }
            char[] contour=null;
            try {
                contour = intentMessageHandler.receivedIntents.get(nextAction.iFollow).contourA;
            } catch(NullPointerException e) {
                // nextAction.iFollow may be null...
            }
            // Eight entries are needed because time() reads contourA at half bars 0 to 7.
            if(contour != null && contour.length >= 256 / 32) nextAction.contourA = contour;
            else nextAction.contourA = currentAction.contourA;
            
            // Clearing the map makes the next plan see only intents that arrive after this point.
            intentMessageHandler.receivedIntents.clear();
            System.out.println("Next action has been planned:");
            nextAction.print();
        }
    }
    
    @Override
    public void incoming(OSCMessage msg) {
        super.incoming(msg);
        if(msg.getName().equals("/broadcast/intent")) {
            intentMessageHandler.incoming(msg);
        }
    }
    
}
