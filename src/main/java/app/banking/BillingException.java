/*
 * Checked exception that carries a PurchaseResult; its message is the result's message, and the
 * public constructors build that result from a response code and message.
 */
package app.banking;

public final class BillingException extends Exception {
	PurchaseResult result;

	private BillingException(PurchaseResult r) {
		this(r, null);
	}

	public BillingException(int response, String message) {
		this(new PurchaseResult(response, message));
	}

	private BillingException(PurchaseResult r, Exception cause) {
		super(r.message, cause);
		result = r;
	}

	public BillingException(int response, String message, Exception e) {
		this(new PurchaseResult(response, message), e);
	}
}
