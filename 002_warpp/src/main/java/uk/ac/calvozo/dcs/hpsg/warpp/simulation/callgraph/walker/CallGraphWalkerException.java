package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker;

/**
 * A simple exception class to report the results of when a CallGraphWalker
 * <code>walkCallGraph</code> throws an exception
 * 
 */
public class CallGraphWalkerException extends Exception {
  public CallGraphWalkerException(final String msg) {
    super(msg);
  }

  /**
   * Keeps the underlying cause so its stack trace stays attached to the reported message.
   */
  public CallGraphWalkerException(final String msg, final Throwable cause) {
    super(msg, cause);
  }
}
