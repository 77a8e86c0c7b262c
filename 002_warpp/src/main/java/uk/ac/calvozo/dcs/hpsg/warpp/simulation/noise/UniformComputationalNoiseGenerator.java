/*
 * Draws computation factors uniformly between the bounds from one unseeded Random per generator;
 * the identifier is ignored.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise;

import java.util.Random;

public class UniformComputationalNoiseGenerator implements ComputationNoiseGenerator {

  private double lowerBound;
  private double upperBound;
  private Random randomGen;

  public UniformComputationalNoiseGenerator(double lb, double ub) {

    this.lowerBound = lb;
    this.upperBound = ub;
    this.randomGen = new Random();

  }

  public double generateFactor(int identifier) {

    return generateNextFactor();

  }

  private double generateNextFactor() {

    // nextDouble lies in [0,1), so lb 0.9 and ub 1.1 yield values from 0.9 up to, but excluding,
    // 1.1.
    return lowerBound + ((upperBound-lowerBound)*randomGen.nextDouble());

  }

}
