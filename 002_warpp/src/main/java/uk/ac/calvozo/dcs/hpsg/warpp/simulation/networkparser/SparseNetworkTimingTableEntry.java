package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Record class to store details about a processor to processor reference.
 */
public final class SparseNetworkTimingTableEntry {

  /**
   * The processor to communicate with.
   */
  private final int to;

  /**
   * properties of this processor
   */
  private final NetworkTimingEntry entry;


  /**
   * Both references are fixed once built. The timing entry itself can still change through its
   * setters, and those changes are seen here.
   */
  public SparseNetworkTimingTableEntry(int to, NetworkTimingEntry e) {


    this.to = to;
    this.entry = e;
  }

  /**
   * Gets value of the pe the reference was made to
   *
   * @return The to value.
   */
  public final int getTo() {
    return to;
  }

  /**
   * Gets timing information
   *
   * @return The timing info.
   */
  public final NetworkTimingEntry getEntry() {
    return entry;
  }

}
