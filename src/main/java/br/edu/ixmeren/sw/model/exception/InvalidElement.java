package br.edu.ixmeren.sw.model.exception;

/**
 * Thrown when a parsed element is not valid.
 */
public class InvalidElement extends Exception {

	/**
	 * Exceção que indica um elemento inválido.
	 */
	private static final long serialVersionUID = -218942990217377572L;

	/**
	 * Construtor da exceção InvalidElement.
	 *
	 * @param exceptionMessage String mensagem de erro.
	 */
	public InvalidElement(String exceptionMessage) {
		super(exceptionMessage);
	}
}
