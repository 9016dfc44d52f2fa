/*
 * Unchecked root of the custom check exceptions, so callers need no throws clause.
 */
package com.obrara.precondition;

/**
 * 사전조건용 runtime exception
 */
public class PreconditionException extends RuntimeException {

    public PreconditionException() {
        super();
    }

    public PreconditionException(final String detailMessage) {
        super(detailMessage);
    }
}
