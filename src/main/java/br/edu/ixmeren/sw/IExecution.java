/*
 * Lets an implementation receive the execution ID it works under.
 */
package br.edu.ixmeren.sw;

public interface IExecution {

	void setExecutionID(String executionID);

}
