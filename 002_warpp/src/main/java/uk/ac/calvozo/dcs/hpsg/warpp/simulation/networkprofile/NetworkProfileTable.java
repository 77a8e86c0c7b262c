/*
 * Maps sender-to-destination links to network profiles and answers latency and bandwidth queries
 * for a message. getEntry finds a link's profile through a two-level from/to table and falls back
 * to the default entry. The region getters then pick a value by message size. Profiles and links
 * are added independently, so a link may name a profile id before addEntry registers it.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile;

import java.util.Hashtable;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser.NetworkRegionStore;

public final class NetworkProfileTable {

  private final Hashtable<Integer, NetworkProfileEntry> profiles =
      new Hashtable<Integer, NetworkProfileEntry>();

  /**
   * The outer key is the sender; the inner map takes a destination id to a profile id.
   */
  private final Hashtable<Integer, Hashtable<Integer, Integer>> links =
      new Hashtable<Integer, Hashtable<Integer, Integer>>();

  private final NetworkProfileEntry defaultEntry;
  private final double ackTime;

  public NetworkProfileTable(NetworkProfileEntry def, double ack) {
    this.defaultEntry = def;
    this.ackTime = ack;
  }

  public int countProfiles() {

    return profiles.values().size();

  }

  public final double getNetworkACKTime() {

    return ackTime;

  }

  public final void addEntry(NetworkProfileEntry entry) {

    System.out.println("[Network] -> Adding Profile: " + entry.getIdentifier());
    // A profile whose id is already present replaces the earlier one.
    profiles.put(new Integer(entry.getIdentifier()), entry);

  }

  public final double getBandwidthAt(int from, int to, int size) {

    NetworkProfileEntry entry = getEntry(from, to);

    // Bounds are tested in order with <=, so a size equal to a bound stays in the lower region;
    // sizes above the third bound use the default bandwidth.
    if ( size <= NetworkRegionStore.getRegion1Bound() ) {

      return entry.getBandwidthRegion1();

    } else if ( size <= NetworkRegionStore.getRegion2Bound() ) {

      return entry.getBandwidthRegion2();

    } else if ( size <= NetworkRegionStore.getRegion3Bound() ) {

      return entry.getBandwidthRegion3();

    }

    return entry.getDefaultBandwidth();

  }

  public final double getLatencyAt(int from, int to, int size) {

    NetworkProfileEntry entry = getEntry(from, to);

    if ( size <= NetworkRegionStore.getRegion1Bound() ) {

      return entry.defLatencyRegion1();

    } else if ( size <= NetworkRegionStore.getRegion2Bound() ) {

      return entry.defLatencyRegion2();

    } else if ( size <= NetworkRegionStore.getRegion3Bound() ) {

      return entry.defLatencyRegion3();

    }

    return entry.getDefaultLatency();

  }

  public final void addLink(int from, int to, int profile) {

    Hashtable<Integer, Integer> procLink = null;

    if ( links.containsKey(new Integer(from)) ) {

      procLink = links.get(new Integer(from));

    } else {

      procLink = new Hashtable<Integer, Integer>();
      links.put(new Integer(from), procLink);

    }

    // A repeated from/to pair overwrites the earlier profile id.
    procLink.put(new Integer(to), new Integer(profile));

  }

  public final NetworkProfileEntry getEntry(int from, int to) {

    if ( links.containsKey(new Integer(from)) ) {

      Hashtable<Integer, Integer> procLinks = links.get(new Integer(from));

      if ( procLinks.containsKey(new Integer(to)) ) {

        // Yields null when the linked profile id was never added with addEntry.
        return profiles.get(procLinks.get(new Integer(to)));

      }

      return defaultEntry;

    }

    return defaultEntry;

  }

}
