/*
 * Unchecked exception for malformed cache input, thrown by the parser when a size field lacks its
 * trailing semicolon; all four constructors pass straight to RuntimeException.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser;

public class CacheParserException extends RuntimeException {
	
	public CacheParserException () {
		super();
	}
	
	public CacheParserException (String message) {
		super(message);
	}
	
	public CacheParserException (Throwable cause) {
		super(cause);
	}
	
	public CacheParserException (String message, Throwable cause) {
		super(message, cause);
	}
}
