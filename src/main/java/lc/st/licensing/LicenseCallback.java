/*
 * One callback per outcome: result data on success, an error code otherwise.
 */
package lc.st.licensing;

/**
 * Receives the outcome of the licence check: the status as a linked-value array, or an error code.
 */
public interface LicenseCallback {

	void onLicenseResult(int[] licenseData);

	void onLicenseError(int errorCode);
}
