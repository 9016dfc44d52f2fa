/*
 * Checks that checkThrow throws the exception it is given, message intact, when the condition is
 * false, and throws nothing when it is true.
 */
package com.obrara.precondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PreconditionsTest {

    @Test
    public void failingCheckThrowsTheGivenException() {
        try {
            Preconditions.checkThrow(false, new ValueRangeException("out of range"));
            fail();
        } catch (ValueRangeException e) {
            assertEquals("out of range", e.getMessage());
        }
        // The exception object is still built here, but with a true condition it is not thrown.
        Preconditions.checkThrow(true, new ValueRangeException("never"));
    }
}
