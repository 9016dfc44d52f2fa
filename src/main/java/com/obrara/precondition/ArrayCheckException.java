package com.obrara.precondition;

/**
 * {@link PreconditionException} for array arguments and array fields
 */
public class ArrayCheckException extends PreconditionException {

    public ArrayCheckException() {
        super();
    }

    /**
     * Unchecked, because PreconditionException extends RuntimeException, so callers need no throws
     * clause.
     */
    public ArrayCheckException(String detailMessage) {
        super(detailMessage);
    }
}
