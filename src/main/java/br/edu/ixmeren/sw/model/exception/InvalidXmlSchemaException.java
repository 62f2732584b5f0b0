package br.edu.ixmeren.sw.model.exception;

/**
 * Signals XML that does not meet its schema; it has the same serialVersionUID as
 * InvalidXmlException.
 */
public class InvalidXmlSchemaException extends Exception {

	/**
	 * Exeções Java sobre arquivos corrompidos
	 */
	private static final long serialVersionUID = -4974674837065439225L;

	/**
	 * Construtor da exceção InvalidXmlSchemaException.
	 *
	 * @param exceptionMessage String mensagem de erro.
	 */
	public InvalidXmlSchemaException(String exceptionMessage) {
		super(exceptionMessage);
	}
}
