/*
 * Immutable pairing of a destination id with the id of the profile that governs the link to it.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile;

public final class NetworkProfileLinkPair {

  private final int to;
  private final int profileID;

  public NetworkProfileLinkPair(int to, int id) {

    this.to = to;
    this.profileID = id;

  }

  public final int getTo() { return to; }

  public final int getProfileID() { return profileID; }

}
