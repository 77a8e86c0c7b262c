/*
 * A pass that ModelOptimiser applies to one Function at a time.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.optimise;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;

public interface ModelPeepHoleOptimisation {

  public void optimise(Function f);

}
