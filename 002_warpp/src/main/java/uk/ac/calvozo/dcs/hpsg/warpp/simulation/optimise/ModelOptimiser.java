/*
 * Singleton that runs the registered peephole passes over a Function in list order, and only when
 * Options.optimiseModel() is true.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.optimise;

import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;

public final class ModelOptimiser {

  /**
   * Created eagerly at class load; the private constructor keeps it the only instance.
   */
  private static ModelOptimiser instance = new ModelOptimiser();

  public static ModelOptimiser getInstance() { return instance; }

  private List<ModelPeepHoleOptimisation> optimisers =
      new LinkedList<ModelPeepHoleOptimisation>();

  private ModelOptimiser() {

  }

  public void optimiseFunction(Function f) {

    if ( Options.optimiseModel() ) {

      for ( ModelPeepHoleOptimisation opt : optimisers ) {

        opt.optimise(f);

      }

    }

  }

}
