/*
 * Holds one immutable network profile: an identifier, a default latency and bandwidth, and one
 * latency and one bandwidth for each of three message-size regions. NetworkProfileTable chooses
 * which of these values applies by comparing a message size with the region bounds.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile;

public final class NetworkProfileEntry {

  private final int profileID;
  private final double defLat;
  private final double defLatRegion1;
  private final double defLatRegion2;
  private final double defLatRegion3;
  private final double defBw;
  private final double defBwRegion1;
  private final double defBwRegion2;
  private final double defBwRegion3;

  /**
   * Arguments run: id, default latency, three region latencies, default bandwidth, three region
   * bandwidths; swapping the order silently mixes latency with bandwidth.
   */
  public NetworkProfileEntry(
      int id,
      double dL,
      double dL1,
      double dL2,
      double dL3,
      double bW,
      double bW1,
      double bW2,
      double bW3) {

    this.profileID = id;
    this.defLat = dL;
    this.defLatRegion1 = dL1;
    this.defLatRegion2 = dL2;
    this.defLatRegion3 = dL3;
    this.defBw = bW;
    this.defBwRegion1 = bW1;
    this.defBwRegion2 = bW2;
    this.defBwRegion3 = bW3;

  }

  /**
   * Key under which NetworkProfileTable stores and finds this profile.
   */
  public final int getIdentifier() { return profileID; }

  public final double getDefaultLatency() { return defLat; }

  public final double defLatencyRegion1() { return defLatRegion1; }

  public final double defLatencyRegion2() { return defLatRegion2; }

  public final double defLatencyRegion3() { return defLatRegion3; }

  public final double getDefaultBandwidth() { return defBw; }

  public final double getBandwidthRegion1() { return defBwRegion1; }

  public final double getBandwidthRegion2() { return defBwRegion2; }

  public final double getBandwidthRegion3() { return defBwRegion3; }


}
