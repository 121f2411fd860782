/*
 * Holds the content URI for work records, formed by appending "work_record" to the provider's base
 * URI, and the column names read from it.
 */
package lc.st.google;

import android.net.Uri;

public final class WorkRecordContract
{
  public static Uri workRecordUri = Uri.withAppendedPath(ProviderUris.contentUri, "work_record");

  // projection
  public static final String[] columns = new String[]
  {
      "id", "project_id", "project_name", "activity_id", "activity_name", "details", "started", "stopped", "work_job_id", "calendar_action", "calendar_account"
  };
}
