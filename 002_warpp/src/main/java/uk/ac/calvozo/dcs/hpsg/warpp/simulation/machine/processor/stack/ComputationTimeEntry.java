package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * A TimeLineEntry for keeping track of computation.
 * 
 *
 */
public final class ComputationTimeEntry extends TimeLineEntry {

    /**
     * Stored as a float, so only about seven significant digits survive. Each add is rounded to
     * float, so adding 1e-8 to a total of 1.0 leaves 1.0.
     */
    private float computationTime;

    public ComputationTimeEntry() {
        this.computationTime = 0f;
    }

    public ComputationTimeEntry(double time) {
        this.computationTime = (float) time;
    }

    @Override
    public final double getTimeInEntry() {
        return this.computationTime;
    }

    @Override
    public final TimeLineEntryType getType() {
        return TimeLineEntryType.COMPUTATION;
    }

    /**
     * Adds the total a stack execution layer has computed to an already existing node. This saves on requiring to have lots of little
     * holding computational nodes and instead is just a single cell.
     * 
     * @param time The amount of time that was spent on whatever it was that was computed.
     */
    public final void add(double time) {
        this.computationTime += (float) time;
    }

}
