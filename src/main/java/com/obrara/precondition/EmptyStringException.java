/*
 * Signals a non-null string that is empty, possibly after trimming, from
 * StringChecker.checkNotEmpty.
 */
package com.obrara.precondition;

/**
 * {@link PreconditionException} for strings(except null)
 */
public class EmptyStringException extends PreconditionException {

    public EmptyStringException() {
        super();
    }

    public EmptyStringException(String detailMessage) {
        super(detailMessage);
    }

}
