package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

/**
 * <p>Thrown when a problem occurs during call graph processing.</p>
 */
public class CallGraphProcessorException extends Exception {
  
  /**
   * <p>Constructor for CallGraphProcessorException.</p>
   *
   * @param message a {@link java.lang.String} object containing a meaningful message.
   */
  public CallGraphProcessorException(String message) {
    // Checked, so every caller of a processor must handle it. The converters wrap any failure,
    // repeating its message in their own text and keeping the original as the cause.
    super(message);
  }
  
  /**
   * <p>Constructor for CallGraphProcessorException.</p>
   *
   * @param cause a {@link java.lang.Throwable} object containing original cause of the error.
   */
  public CallGraphProcessorException(Throwable cause) {
    super(cause);
  }
  
  /**
   * <p>Constructor for CallGraphProcessorException.</p>
   *
   * @param message a {@link java.lang.String} object containing a meaningful message.
   * @param cause a {@link java.lang.Throwable} object containing original cause of the error.
   */
  public CallGraphProcessorException(String message, Throwable cause) {
    super(message, cause);
  }
}
