/*
 * Unchecked exception that carries only a message, so callers can throw it without declaring it.
 */
package org.valdevan.exception;

public class AlqsoftException extends RuntimeException{

	public AlqsoftException(String msg) {
		super(msg);
	}

}
