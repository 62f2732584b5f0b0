package br.edu.ixmeren.sw.model.exception;

/**
 * Signals an XML file that could not be read as expected.
 */
public class InvalidXmlException extends Exception {

	/**
	 * Exeções Java sobre arquivos corrompidos
	 */
	private static final long serialVersionUID = -4974674837065439225L;

	/**
	 * Construtor da exceção InvalidXmlException.
	 *
	 * @param exceptionMessage String mensagem de erro.
	 */
	public InvalidXmlException(String exceptionMessage) {
		super(exceptionMessage);
	}
}
