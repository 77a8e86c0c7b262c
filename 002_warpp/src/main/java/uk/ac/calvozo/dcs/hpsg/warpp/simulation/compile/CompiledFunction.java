/*
 * An empty class with no fields or methods.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile;

public class CompiledFunction
{
}
