/*
 * Draws computation factors from a rescaled normal distribution centred between the two bounds;
 * the identifier is ignored.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise;

import java.util.Random;

public class GaussianComputationalNoiseGenerator implements ComputationNoiseGenerator {

  private double lowerBound;
  private double upperBound;
  private Random randomGen;

  public GaussianComputationalNoiseGenerator(double lb, double ub) {

    this.lowerBound = lb;
    this.upperBound = ub;
    this.randomGen = new Random();

  }

  public double generateFactor(int identifier) {

    return generateNextFactor();

  }

  private double generateNextFactor() {

    // (g+3)/6 maps g from -3..3 onto 0..1, so lb 0.9, ub 1.1 and g 0 give 1.0; the clamp keeps
    // every result at or above lowerBound.
    return lowerBound + Math.max(0, (upperBound-lowerBound)*((randomGen.nextGaussian()+3.0)/6.0));

  }

}
