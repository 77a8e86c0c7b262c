package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader;

/**
 * The CallGraphParserException class is an exception with the purpose of
 * denoting an error in the parsing of a call graph; more specifically, errors
 * in the XML document that denotes the call-graph.
 * 
 * 
 */
public class CallGraphParserException extends Exception {

    /**
     * The default constructor
     */
    public CallGraphParserException(){
        // Message and cause are both left null.
        super();
    }
    
    /**
     * Full constructor initialising a cause and a message.
     * @param message The message to store in the exception.
     * @param cause The cause of the exception.
     */
    public CallGraphParserException(String message, Throwable cause){
        // Keeping the cause lets printStackTrace show the underlying failure under "Caused by".
        super(message, cause);
    }

    /**
     * Initialise an exception with just a message
     * @param message The message.
     */
    public CallGraphParserException(String message){
        super(message);
    }
    
    /**
     * Initalise the exception with a cause.
     * @param cause The cause of  exception.
     */
    public CallGraphParserException(Throwable cause){
        super(cause);
    }

}
