/*
 * Signals that a component could not be registered, optionally wrapping the class loading
 * exception that caused it.
 */
package br.edu.ixmeren.sw.startup.exception;

public class ComponentLoadException extends Exception {

	private static final long serialVersionUID = -24682101928839855L;

	public ComponentLoadException(String message) {
        super(message);
	}
	
	public ComponentLoadException(String message,Exception exception) {
        super(message,exception);
	}

}
