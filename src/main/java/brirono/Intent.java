/*
 * Holds one bot's plan for a 256-tick loop and converts it to and from OSC arguments of the form
 * "name=value", with arrays joined by underscores. toList produces those strings. The OSCMessage
 * constructor reverses them by reflectively calling the setParam method whose name is built from
 * the text before "=". Null fields, and synchro at -1, are left out when serialising, so a
 * receiver keeps its own defaults for them.
 */
package brirono;

import de.sciss.net.OSCMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Intent {
    
    // Parameters
    int[] activityMask; //"9_9_9_9_0_0_0_0_9_9_9_9_0_0_0_0"
    char[] repetitionStructure; //"A_B_A_B"
    int[] talaStructure; //"4_4"
    char[] contourA; //"U_U_U_U"
    String iFollow; // AgentID
    /**
     * -1 is the sentinel that toList omits and that the synchro averaging in ProcBot2015 skips.
     */
    float synchro = -1.0f; // 0 == complete syncopation, 1 = no syncopation, -1 = no opinion
    
    public Intent() {
    }
    
    /**
     * Arrays are cloned, so edits to the copy's arrays never reach this instance; null fields stay
     * null.
     */
    public Intent createCopy() {
        Intent copy = new Intent();
        if(activityMask!=null) copy.activityMask = activityMask.clone();
        if(repetitionStructure!=null) copy.repetitionStructure = repetitionStructure.clone();
        if(talaStructure!=null) copy.talaStructure = talaStructure.clone();
        if(contourA!=null) copy.contourA = contourA.clone();
        if(iFollow!=null) copy.iFollow = new String(iFollow);
        copy.synchro = synchro;
        return copy;
    }
    
    public Intent(OSCMessage src) {
        // Starts at 1 because argument 0 carries the sender's client ID, which
        // IntentMessageHandler uses as the map key.
        for(int i=1 ; i<src.getArgCount(); i++) {
            String element = (String) src.getArg(i);
            String[] parts = element.split("=");
            // Arguments without "=" or with an empty name are reported and skipped; for "a=b=c"
            // only "b" is passed on.
            if(parts.length < 2 || parts[0].isEmpty()) {
                System.out.print("No setParam(String) method for "+element);
                continue;
            }
            
            try {
                // "talaStructure" becomes setParamTalaStructure; a parse error thrown inside the
                // setter arrives wrapped in InvocationTargetException and is only printed.
                Method m = getClass().getDeclaredMethod(
                        "setParam" + parts[0].substring(0,1).toUpperCase() + parts[0].substring(1), String.class);
                m.invoke(this, parts[1]);
            }
            catch(  NoSuchMethodException | 
                    IllegalAccessException e) {
                System.out.print("No setParam(String) method for "+parts[0]);
            }
            catch(InvocationTargetException e) {
                System.out.print("Bad value for "+parts[0]+": "+e.getCause());
            }
        }
    }
    
    
    /**
     * Int arrays come out quoted and char arrays unquoted, e.g. activityMask="9_9" but
     * repetitionStructure=A_B; the setters strip quotes, so both forms read back.
     */
    public List<Object> toList() {
        List<Object> args = new ArrayList<>();
        if(activityMask!=null) args.add("activityMask="+arrayToString(activityMask));
        if(repetitionStructure!=null) args.add("repetitionStructure="+arrayToString(repetitionStructure));
        if(talaStructure!=null) args.add("talaStructure="+arrayToString(talaStructure));
        if(contourA!=null) args.add("contourA="+arrayToString(contourA));
        if(iFollow!=null) args.add("iFollow=\""+iFollow+"\"");
        if(synchro!=-1.0f) args.add("synchro="+synchro);
        return args;
    }
    
    public static String arrayToString(char[] array) {
        // [A, B] becomes A_B: the leading bracket is dropped, each ", " becomes "_", and the
        // closing bracket is removed.
        return Arrays.toString(array).substring(1).replaceAll(", ","_").replaceAll("]", "");
    }
    public static String arrayToString(int[] array) {
        return "\""+Arrays.toString(array).substring(1).replaceAll(", ","_").replaceAll("]", "")+"\"";
    }
    
    public void print() {
        System.out.println("- activityMask        : "+arrayToString(activityMask));
        System.out.println("- repetitionStructure : "+arrayToString(repetitionStructure));
        System.out.println("- talaStructure       : "+arrayToString(talaStructure));
        System.out.println("- contourA            : "+arrayToString(contourA));
        System.out.println("- iFollow             : "+iFollow);
        System.out.println("- synchro             : "+synchro);
    }
    
    public void setParamActivityMask(String x) {
        // Quotes are removed before splitting on underscores, so "\"9_0_9\"" gives {9, 0, 9}.
        String[] chars = x.replaceAll("\"", "").split("[_]");
        activityMask = new int[chars.length];
        for(int i=0; i<chars.length; i++) {
            activityMask[i] = Integer.parseInt(chars[i]);
        }
    }
    
    public void setParamRepetitionStructure(String x) {
        String[] chars = x.replaceAll("\"", "").split("[_]");
        repetitionStructure = new char[chars.length];
        for(int i=0; i<chars.length; i++) {
            // Only the first character of each piece is kept, so "AB_C" yields {'A','C'}.
            repetitionStructure[i] = chars[i].charAt(0);
        }
    }
    
    public void setParamTalaStructure(String x) {
        String[] chars = x.replaceAll("\"", "").split("[_]");
        talaStructure = new int[chars.length];
        for(int i=0; i<chars.length; i++) {
            talaStructure[i] = Integer.parseInt(chars[i]);
        }
    }
    
    public void setParamContourA(String x) {
        String[] chars = x.replaceAll("\"", "").split("[_]");
        contourA = new char[chars.length];
        for(int i=0; i<chars.length; i++) {
            contourA[i] = chars[i].charAt(0);
        }
    }
    
    public void setParamIFollow(String x) {
        iFollow = x.replace("\"","");
    }
    
    public void setParamSynchro(String x) {
        synchro = Float.parseFloat(x);
    }
}
