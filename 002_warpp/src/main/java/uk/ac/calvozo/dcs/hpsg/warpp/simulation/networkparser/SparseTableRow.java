/*
 * Keeps one source's timing entries, keyed by destination id, in a plain array. addEntry replaces
 * the entry for a destination that is already present, or appends a new one. contains and getEntry
 * scan the array linearly for the first match.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

public final class SparseTableRow {

  /**
   * Starts empty and grows by one slot for each new destination.
   */
  private SparseNetworkTimingTableEntry[] row = new SparseNetworkTimingTableEntry[0];

  public final void addEntry(int to, NetworkTimingEntry entry) {

    for ( int i=0; i<row.length; ++i ) {

      if ( row[i].getTo() == to ) {

        row[i] = new SparseNetworkTimingTableEntry(to, entry);
        return;

      }

    }

    SparseNetworkTimingTableEntry[] entries = new SparseNetworkTimingTableEntry[row.length+1];

    System.arraycopy(row, 0, entries, 0, row.length);

    entries[entries.length-1] = new SparseNetworkTimingTableEntry(to, entry);

    row = entries;

  }

  public final boolean contains(int to) {

    for ( int i = 0; i<row.length; ++i ) {

      if ( row[i].getTo() == to ) {

        return true;

      }

    }

    return false;

  }

  public final NetworkTimingEntry getEntry(int to) {

    NetworkTimingEntry entry = null;

    for ( int i = 0; i<row.length; ++i ) {

      if ( row[i].getTo() == to ) {

        entry = row[i].getEntry();
        break;

      }

    }

    // Stays null when no destination matches.
    return entry;

  }

}
