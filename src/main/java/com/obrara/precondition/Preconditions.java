/*
 * Validates arguments, state and values by throwing an unchecked exception on the first failed
 * test instead of returning a flag. Plain tests are static void methods. Strings, files, arrays
 * and collections get a checker object instead: its constructor rejects null and each of its
 * methods returns the checker itself, so tests chain left to right and stop at the first failure.
 * Range failures raise ValueRangeException, null failures raise NullPointerException, and
 * kind-specific failures raise the matching PreconditionException subclass. unreachable and fail
 * always throw.
 */
package com.obrara.precondition;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * Argument, state and value checks that throw on failure.
 */
public final class Preconditions {

    /*
     * BaseChecker
     */

    public static <T extends Throwable> void checkThrow(final boolean cond, final T exception) throws T {
        // The caller builds the exception before the test runs, so it is constructed even when
        // cond is true. The generic T lets a checked exception propagate with its declared type.
        if (!cond) {
            throw exception;
        }
    }

    public static void checkArgument(final boolean cond, final String message){
        if (!cond) {
            throw new IllegalArgumentException(message);
        }
    }

    /* Integer Checkers */

    public static void checkNonNegative(final int value) {
        // Zero passes; only strictly negative values fail.
        if (value < 0) {
            throw new ValueRangeException("value must be greater than or equal to 0.");
        }
    }

    /**
     * A single int binds to the fixed-arity overload above. Two or more values land here and are
     * checked in order, e.g. (3, -1, -5) throws on -1. An empty call passes.
     */
    public static void checkNonNegative(final int... values) {
        for (int value : values) {
            if (value < 0) {
                throw new ValueRangeException("value must be greater than or equal to 0.");
            }
        }
    }

    /* Long Checkers */

    public static void checkNonNegative(final long value) {
        if (value < 0L) {
            throw new ValueRangeException("value must be greater than or equal to 0.");
        }
    }

    /* Float Checkers */

    public static void checkNonNegative(final float value) {
        // NaN compares false against 0.0f, so it passes this test.
        if (value < 0.0f) {
            throw new ValueRangeException("value must be greater than or equal to 0.");
        }
    }

    /* Double Checkers */

    public static void checkNonNegative(final double... values) {
        // With no single-value double overload, a lone double also arrives here as a one-element
        // array. NaN passes because every comparison with it is false.
        for (double value : values) {
            if (value < 0.0) {
                throw new ValueRangeException("value must be greater than or equal to 0.");
            }
        }
    }

    /* Integer Checkers */

    public static void checkPositive(final int value) {
        // Unlike checkNonNegative, zero fails here: 0 throws and 1 passes.
        if (value <= 0) {
            throw new ValueRangeException("value must be greater than 0.");
        }
    }

    public static void checkPositive(final int... values) {
        for (int value : values) {
            if (value <= 0) {
                throw new ValueRangeException("value must be greater than 0.");
            }
        }
    }

    /* Float Checkers */

    public static void checkPositive(final float value) {
        // NaN is not <= 0.0f, so it passes.
        if (value <= 0.0f) {
            throw new ValueRangeException("value must be greater than 0.");
        }
    }

    /* State Checkers */

    public static void checkState(final boolean expression, final String message) {
        // This throws IllegalStateException, which is outside the PreconditionException hierarchy,
        // so catch blocks for that hierarchy miss it.
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /* String Checkers */

    public static StringChecker checkString(final String string) {
        // Null fails at once in the StringChecker constructor; emptiness is tested only if
        // checkNotEmpty is chained.
        return new StringChecker(string);
    }

    /* File Checkers */

    public static FileChecker checkFilePath(final String filePath) {
        // Null is rejected before trim, which would otherwise fail without this message.
        checkNotNull(filePath, "filePath must not be null.");
        // Blank paths such as "   " fail here, and the message keeps the untrimmed text. Existence
        // is not tested until checkExists is chained.
        if (filePath.trim().isEmpty()) {
            throw new FileCheckException("invalid file path : " + filePath);
        }

        return checkFile(new File(filePath));
    }

    public static FileChecker checkFile(final File file) {
        // The message is built before FileChecker tests for null. A null file gives "invalid file
        // path : null", but the constructor then throws NullPointerException.
        return new FileChecker(file, "invalid file path : " + file);
    }

    /* Array Checkers */

    public static ArrayChecker checkArray(final Object array) {
        // Taking Object lets primitive arrays such as int[] through. A non-array fails with
        // IllegalArgumentException in the checker's constructor.
        return new ArrayChecker(array);
    }

    /* Collection Checkers */

    public static CollectionChecker checkCollection(final Collection<?> collection) {
        return new CollectionChecker(collection);
    }

    /* Null Checkers */

    public static void checkNotNull(final Object object) {
        checkNotNull(object, "object must not be null.");
    }

    public static void checkNotNull(final Object object, final String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * A call like (a, "msg") matches the (Object, String) overload instead. This varargs form is
     * reached with three or more arguments or a non-String second one.
     */
    public static void checkNotNull(final Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                throw new NullPointerException("object must not be null.");
            }
        }
    }

    /*
     * Marks code that must not be reached; always throws.
     */
    public static <T> T unreachable() {
        // The declared return type T lets a caller write return unreachable() where a value is
        // required, though it never returns.
        throw new UnreachableCodeException("it must not be possible to reach this source code!");
    }

    public static <T> T fail(final String message) {
        // Same exception as unreachable, but carrying the caller's message.
        throw new UnreachableCodeException(message);
    }

    /* sub-classes for detailed checking */

    @SuppressWarnings("SpellCheckingInspection")
    public static final class StringChecker {

        /**
         * trim reassigns this, so later checks test the trimmed text.
         */
        private String string;
        /**
         * Only changes the wording of the empty-string message.
         */
        private boolean trimmed;

        StringChecker(final String string) {
            checkNotNull(string, "string must not be null.");
            this.string = string;
        }

        /**
         * Mutates this checker, so order matters: trim().checkNotEmpty() rejects "  ", while
         * checkNotEmpty().trim() lets it through.
         */
        public StringChecker trim() {
            this.string = this.string.trim();
            this.trimmed = true;
            return this;
        }

        public StringChecker checkNotEmpty() {
            if (this.string.isEmpty()) {
                // "" gives "string is empty.", while "  " after trim gives "string is empty after
                // trim.".
                throw new EmptyStringException("string is empty" + ((this.trimmed) ? " after trim." : "."));
            }

            return this;
        }
    }

    public static final class FileChecker {

        private final File file;
        /**
         * Every failing check of this checker reuses this one message.
         */
        private final String message;

        FileChecker(final File file, final String message) {
            checkNotNull(file, "file must not be null.");
            checkNotNull(message, "message must not be null.");
            this.file = file;
            this.message = message;
        }

        public FileChecker checkExists() {
            // This reuses the path message, so a missing file and an invalid path read alike.
            if (!this.file.exists()) {
                throw new FileCheckException(this.message);
            }

            return this;
        }

        public FileChecker ensureParentDirectory(final boolean force) {
            File parentDirectory = this.file.getParentFile();
            // A null parent, as for a bare name like "a.txt", passes. A parent that exists as a
            // regular file counts as missing.
            if ((parentDirectory != null) && !parentDirectory.isDirectory()) {
                // With force, mkdirs creates the directories, and its boolean result is ignored,
                // so the checker is returned even if creation did not succeed.
                if (!force) {
                    throw new FileCheckException(this.message);
                }

                // noinspection ResultOfMethodCallIgnored
                parentDirectory.mkdirs();
            }

            return this;
        }
    }

    public static final class ArrayChecker {

        private final Object array;
        /**
         * Read once through reflection, so the same code serves primitive and object arrays.
         */
        private final int length;

        ArrayChecker(final Object array) {
            checkNotNull(array);
            // Runs after the null test because getClass needs a non-null array.
            checkArgument(array.getClass().isArray(), "is not an array.");
            this.array = array;

            this.length = Array.getLength(array);
        }

        public ArrayChecker checkNotEmpty() {
            if (this.length == 0) {
                throw new ArrayCheckException("array must not be empty.");
            }
            return this;
        }

        public ArrayChecker checkElementsNotNull() {
            // Array.get boxes primitive elements, so primitive arrays never fail here.
            for (int i = 0; i != this.length; ++i) {
                if (Array.get(this.array, i) == null) {
                    throw new ArrayCheckException("element of array must not be null.");
                }
            }

            return this;
        }
    }

    public static final class CollectionChecker {

        private final Collection<?> collection;

        CollectionChecker(final Collection<?> collection) {
            checkNotNull(collection);
            this.collection = collection;
        }

        public CollectionChecker checkNotEmpty() {
            if (this.collection.isEmpty()) {
                throw new CollectionCheckException("collection must not be empty.");
            }
            return this;
        }

        public CollectionChecker checkSizeAtLeast(final int n) {
            // Equal size passes: with n = 3, size 3 is fine and size 2 throws.
            if (this.collection.size() < n) {
                throw new CollectionCheckException(String.format("collection.size() must be greater than %d.", n));
            }

            return this;
        }

        public CollectionChecker checkSizeAtMost(final int n) {
            // Equal size passes: with n = 5, only size 6 and above throw.
            if (this.collection.size() > n) {
                throw new CollectionCheckException(String.format("collection.size() must be less than %d.", n));
            }
            return this;
        }

        public CollectionChecker checkSizeBetween(int min, int max) {
            // Both bounds are inclusive, so (2, 4) accepts sizes 2 to 4. If min exceeds max, every
            // size fails, and a collection below min is reported first.
            this.checkSizeAtLeast(min);
            this.checkSizeAtMost(max);

            return this;
        }

        public CollectionChecker checkElementsNotNull() {
            // Walks the elements until the first null; an empty collection passes.
            Iterator<?> iterator = this.collection.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    throw new CollectionCheckException("element of collection must not be null.");
                }
            }

            return this;
        }
    }
}
