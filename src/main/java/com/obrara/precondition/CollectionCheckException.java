package com.obrara.precondition;

/**
 * {@link PreconditionException} for collection arguments and collection fields
 */
public class CollectionCheckException extends PreconditionException {

    public CollectionCheckException() {
        super();
    }

    /**
     * Unchecked, because PreconditionException extends RuntimeException, so callers need no throws
     * clause.
     */
    public CollectionCheckException(String detailMessage) {
        super(detailMessage);
    }
}
