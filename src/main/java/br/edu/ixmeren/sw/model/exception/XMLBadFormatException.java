package br.edu.ixmeren.sw.model.exception;

/**
 * Signals malformed XML content.
 */
public class XMLBadFormatException extends Exception {

	/**
	 * Exceção que indica uma mal formação de um XML
	 */
	private static final long serialVersionUID = 8636437735919108624L;

	/**
	 * Construtor da exceção XMLBadFormatException.
	 *
	 * @param exceptionMessage String mensagem de erro.
	 */
	public XMLBadFormatException(String exceptionMessage) {
		super(exceptionMessage);
	}
}
