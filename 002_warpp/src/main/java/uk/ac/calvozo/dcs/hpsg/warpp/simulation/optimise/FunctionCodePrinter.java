/*
 * A pass that modifies nothing: it prints getNonCompleteCodeAt(i) for each index below
 * getNonFinalCodeCount.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.optimise;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;

public class FunctionCodePrinter implements ModelPeepHoleOptimisation {

  public void optimise(Function f) {

    for ( int i=0; i<f.getNonFinalCodeCount(); ++i ) {

      System.out.println(" ~> " + f.getNonCompleteCodeAt(i).toString());

    }

  }

}
