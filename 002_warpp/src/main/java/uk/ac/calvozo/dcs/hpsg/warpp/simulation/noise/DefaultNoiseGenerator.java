/*
 * Implements both noise interfaces, with every factor fixed at 1.0 whatever identifiers are
 * passed.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise;

public class DefaultNoiseGenerator implements ComputationNoiseGenerator, NetworkNoiseGenerator {

  public double generateFactor(int identifier) {

    return 1.0;

  }

  public double generateLatencyFactor(int sender, int recvr) {

    return 1.0;

  }

  public double generateBandwidthFactor(int sender, int recvr) {

    return 1.0;

  }

}
