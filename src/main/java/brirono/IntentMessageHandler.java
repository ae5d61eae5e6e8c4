/*
 * Keeps this bot's latest announced intent and the most recent intent from each other sender,
 * keyed by the ID in argument 0, so a newer message from the same sender replaces the older one.
 */
package brirono;

import de.sciss.net.OSCMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.musicalmetacreation.musebot.tools.MusebotAssistant;

public class IntentMessageHandler {
    
    MusebotAssistant assistant;
    Intent currentIntent;
    Map<String,Intent> receivedIntents;
    
    public IntentMessageHandler(MusebotAssistant assistant) {
        this.assistant = assistant;
        this.receivedIntents = new HashMap<>();
    }
    
    public void broadcastIntent(Intent currentIntent) {
        // Stored before sending so that the planner later starts from exactly what was announced.
        this.currentIntent = currentIntent;
        
        
        List<Object> args = new ArrayList<>();
        args.add(assistant.getClientID());
        args.addAll(currentIntent.toList());
        
        assistant.send("/broadcast/intent",args.toArray());
    }
    
    public void incoming(OSCMessage msg) {
        String id = (String) msg.getArg(0);
        Intent newIntent =new Intent(msg);
        receivedIntents.put(id, newIntent);
    }
    
    
    
}
