package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

/**
 * One entry of a callee plan: the name of a called function and how often it is called.
 */
public class CalleeDefinition {

    private String name;
    private int count;

    public CalleeDefinition(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }

    public void addToCount(int amount) {
        count += amount;
    }
}
