package com.obrara.precondition;

/**
 * {@link PreconditionException} for integer/real value range
 */
public class ValueRangeException extends PreconditionException {

    public ValueRangeException() {
        super();
    }

    /**
     * Unchecked, because PreconditionException extends RuntimeException, so callers need no throws
     * clause.
     */
    public ValueRangeException(String detailMessage) {
        super(detailMessage);
    }

}
