/*
 * Supplies latency and bandwidth noise factors for a sender-receiver pair.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise;

public interface NetworkNoiseGenerator {

  public double generateLatencyFactor(int sender, int recvr);

  public double generateBandwidthFactor(int sender, int recvr);

}
