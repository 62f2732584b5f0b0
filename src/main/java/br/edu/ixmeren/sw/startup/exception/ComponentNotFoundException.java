/*
 * Signals that no registered component has the requested name, which is included in the message.
 */
package br.edu.ixmeren.sw.startup.exception;

public class ComponentNotFoundException extends Exception {

	private static final long serialVersionUID = 5328147246661087454L;

	public ComponentNotFoundException(String componentName) {
        super("The component "+componentName+" was not found!");
	}

}
