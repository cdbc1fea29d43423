/*
 * Holds static argument checks; the private constructor keeps the class from being instantiated.
 */
package common;

/**
 * Argument checks
 */
public final class Checks {
    private Checks() {
    }

    /**
     * @return the reference, if it is not null
     * @throws NullPointerException if it is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
