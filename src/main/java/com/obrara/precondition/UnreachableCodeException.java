package com.obrara.precondition;

/**
 * 프로그램/컴파일러적으로는 도달할 수 있으나 논리적으로는 도달할 수 없어야 하는 경우를 위한 exception
 */
public class UnreachableCodeException extends PreconditionException {

    public UnreachableCodeException() {
        super();
    }

    public UnreachableCodeException(final String detailMessage) {
        super(detailMessage);
    }
}
