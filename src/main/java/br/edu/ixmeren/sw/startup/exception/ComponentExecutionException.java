/*
 * Signals that a named component exists but cannot run the requested operation, optionally
 * wrapping the underlying cause.
 */
package br.edu.ixmeren.sw.startup.exception;

public class ComponentExecutionException extends Exception {

	private static final long serialVersionUID = -24682101928839855L;

	public ComponentExecutionException(String message) {
        super(message);
	}
	
	public ComponentExecutionException(String message,Exception exception) {
        super(message,exception);
	}

}
