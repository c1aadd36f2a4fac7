package com.brarenor.j8583.exception;

/**
 * Thrown when ISO input is invalid.
 */
public class IsoInputException extends RuntimeException {
    /**
     * Unchecked, so invalid input can fail without callers having to declare or catch it.
     */
    public IsoInputException(String reason) {
        super(reason);
    }
}
