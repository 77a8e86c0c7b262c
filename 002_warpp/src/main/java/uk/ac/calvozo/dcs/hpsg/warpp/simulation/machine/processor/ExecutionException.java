package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

/**
 * Thrown when a simulated processor cannot execute its model code.
 */
public class ExecutionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExecutionException(String message) {
		super(message);
	}
}
