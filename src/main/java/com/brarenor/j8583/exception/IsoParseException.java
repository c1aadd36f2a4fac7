package com.brarenor.j8583.exception;

/**
 * Thrown when an ISO message cannot be parsed.
 */
public class IsoParseException extends Exception {
	/**
	 * Checked, unlike IsoInputException, so every caller of a throwing parser must handle a failed
	 * parse.
	 */
	public IsoParseException(String reason) {
		super(reason);
	}
}
