/*
 * Wraps an IabResult so a caller catching it can read the response code from result; the message
 * is the result's message.
 */
package app.billing;

public class IabException extends Exception {
    public final IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result) {
        super(result.message);
        this.result = result;
    }
}
