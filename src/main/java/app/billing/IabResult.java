/*
 * Pairs a billing response code with a readable message; code 0 counts as success and any other
 * code as failure.
 */
package app.billing;

public class IabResult {
    public int code;
    public String message;

    public String toString()
    {
        return new StringBuilder("IabResult: ")
                .append(message)
                .toString();
    }

    public IabResult(int response, String message)
    {
        code = response;

        // A null or blank message falls back to the description of the code alone. Otherwise the
        // description is appended, so "Done" with code 0 becomes "Done (response: " plus the
        // description of 0 plus ")".
        if(message == null || message.trim().length() == 0)
        {
            this.message = BillingHelper.getResponseDescription(response);
        }
        else
        {
            this.message = new StringBuilder(message)
                    .append(" (response: ")
                    .append(BillingHelper.getResponseDescription(response))
                    .append(")")
                    .toString();
        }
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public boolean isSuccess()
    {
        return code == 0;
    }
}
