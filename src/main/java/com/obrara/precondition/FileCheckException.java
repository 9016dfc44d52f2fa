package com.obrara.precondition;

/**
 * {@link PreconditionException} for file arguments and file fields
 */
public class FileCheckException extends PreconditionException {

    public FileCheckException() {
        super();
    }

    /**
     * Unchecked, because PreconditionException extends RuntimeException, so callers need no throws
     * clause.
     */
    public FileCheckException(String detailMessage) {
        super(detailMessage);
    }
}
