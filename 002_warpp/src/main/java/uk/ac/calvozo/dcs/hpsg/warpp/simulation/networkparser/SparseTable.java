package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Stores a two dimensional table adjacency matrix of processors.
 */
public final class SparseTable {

    /**
     * The rows with variable columns.
     */
    private final SparseTableRow[] table;


    /**
     * Constructs a sparse table
     *
     * @param npes number of processors to store.
     */
    public SparseTable(int npes) {
        // Every row is created up front, one per processor, so each from index below npes has a
        // row. A from index outside that range throws ArrayIndexOutOfBoundsException.
        table = new SparseTableRow[npes];
        for (int i = 0; i < table.length; i++) {
            table[i] = new SparseTableRow();
        }
    }


    /**
     * Adds an entry to the table.
     *
     * @param from   The process to add/update the connection entry for.
     * @param to     The process the reference was made to.
     * @param entry  The entry with all the detailed information timing info.
     */
    public final void addEntry(int from, int to, NetworkTimingEntry entry) {
        // Only from is used to pick the row here. to is handed to the row and is not range-checked
        // in this class.
        table[from].addEntry(to, entry);
    }

    /**
     * Does the connection exist ?
     *
     * @return True or false if it is found.
     */
    public final boolean contains(int from, int to) {
        return table[from].contains(to);
    }


    /**
     * Gets the timing entry
     *
     * @return entry or null if missing
     */
    public final NetworkTimingEntry getEntry(int from, int to) {
        return table[from].getEntry(to);
    }

}
