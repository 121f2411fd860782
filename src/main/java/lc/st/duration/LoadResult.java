/*
 * Carries the adapter and the loaded ledger from LoadTask.doInBackground to onPostExecute.
 */
package lc.st.duration;

import app.core.WorkLedger;

final class LoadResult {
	WorkListAdapter adapter;
	WorkLedger summary;
}
