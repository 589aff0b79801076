/*
 * Diff exception that always uses the key assertContinuous.2 together with the details the caller
 * passes.
 */
package nortania;

class ContinuityAssertionException extends DiffException2 {
    public ContinuityAssertionException(String details) {
        super("assertContinuous.2", details);
    }
}
