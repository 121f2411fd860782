package lc.st.backup;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

final class GoogleDriveClearTokenTask extends AsyncTask {

    final GoogleDriveActivity activity;

    GoogleDriveClearTokenTask(GoogleDriveActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return clearAuthToken();
    }

    /**
     * Fetches the current token for the credential's account and passes it to GoogleAuthUtil.clearToken.
     * Runs in the background because getToken may block. Failures are only logged, and it always
     * returns null.
     */
    private Void clearAuthToken() {
        try {
            final String token = GoogleAuthUtil.getToken(activity, activity.credential.getSelectedAccount().name, activity.credential.getScope());
            GoogleAuthUtil.clearToken(activity, token);
        } catch (IOException e) {
            activity.logger.error("Unable to clear auth token.", e);
        } catch (GoogleAuthException e) {
            activity.logger.error("Unable to clear auth token.", e);
        }

        return null;
    }

}
