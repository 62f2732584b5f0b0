package br.edu.ixmeren.sw.model.exception;

/**
 * Thrown when a relation between elements is not valid.
 */
public class InvalidRelation extends Exception {

	/**
	 * Exceção que indica uma relação inválida.
	 */
	private static final long serialVersionUID = -5098123766391436409L;

	/**
	 * Construtor da exceção InvalidRelation.
	 *
	 * @param exceptionMessage String mensagem de erro.
	 */
	public InvalidRelation(String exceptionMessage) {
		super(exceptionMessage);
	}
}
