/*
 * Immutable billing outcome whose message gets the code's description appended, so (0, "Setup
 * successful.") reads "Setup successful. (response: 0:OK)".
 */
package app.banking;

/** The outcome of a billing operation: response 0 is success, the rest are store or helper errors. */
public class PurchaseResult {
	final int response;
	final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message + " (response: " + IabHelper.getResponseDescription(response) + ")";
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return message;
	}
}
