/*
 * Unchecked exception for control flow stack errors, such as popping an empty stack or exceeding
 * the depth limit.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public class SimulatorStackException extends RuntimeException 
{
	public SimulatorStackException() {
		super();
	}

	public SimulatorStackException(String message) {
		super(message);
	}

	public SimulatorStackException(Throwable cause) {
		super(cause);
	}

	public SimulatorStackException(String message, Throwable cause) {
		super(message, cause);
	}	
}
