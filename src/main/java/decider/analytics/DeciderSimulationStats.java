package decider.analytics;

import decider.core.Decider;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Collects the leaf visited at each recorded step of a simulation run.
 */
public class DeciderSimulationStats {

    private final List<Integer> leaves = new ArrayList<Integer>();
    private XYSeries stateHistory;

    /**
     * d is the decider being run; its leaves arrive through notifyNodeEvent.
     */
    public DeciderSimulationStats(Decider d) {
    }

    public void notifyNodeEvent(int leaf) {
        leaves.add(leaf);
    }

    /**
     * Builds the state-history series: x is the step, y the leaf number.
     */
    public void doStats() {
        stateHistory = new XYSeries("State History");
        for(int i = 0; i < leaves.size(); i++) {
            stateHistory.add(i, leaves.get(i));
        }
    }

    /**
     * Call after doStats().
     */
    public XYSeriesCollection stateHistoryToDataSet() {
        return new XYSeriesCollection(stateHistory);
    }

}
