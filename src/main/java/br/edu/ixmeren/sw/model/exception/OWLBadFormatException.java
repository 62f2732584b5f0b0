/*
 * Checked exception that carries only a message string.
 */
package br.edu.ixmeren.sw.model.exception;

public class OWLBadFormatException extends Exception {

	private static final long serialVersionUID = 4482291393314527027L;

	public OWLBadFormatException(String message) {
		super(message);
	}
}
