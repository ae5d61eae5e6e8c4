/*
 * Declares writeState, taking a node and a state array, and a main method, both with empty bodies.
 */
package decider.analytics;

public class DeciderStateHistory {

    public void writeState(int node, float[] state){
        
    }

    public static void main(String[] args) {

    }

}
