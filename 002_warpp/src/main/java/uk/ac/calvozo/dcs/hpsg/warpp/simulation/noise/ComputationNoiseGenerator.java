/*
 * Supplies a noise factor for computation, given an identifier.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise;

public interface ComputationNoiseGenerator {

  public double generateFactor(int identifier);

}
