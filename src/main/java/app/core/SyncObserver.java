/*
 * ContentObserver that answers change notifications only with a debug log line when WorkRepository
 * logging is on.
 */
package app.core;

import android.database.ContentObserver;
import android.net.Uri;

final class SyncObserver extends ContentObserver {

    final WorkRepository store;

    SyncObserver(final WorkRepository store) {
        // With no Handler, onChange runs on the thread that delivers the notification.
        super(null);
        this.store = store;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public final void onChange(final boolean selfChange, final Uri uri) {
        if (WorkRepository.log.isLoggingEnabled()) {
            WorkRepository.log
                    .debug("Content changed, sync will be invoked when appropriate for enabled accounts.");
        }
    }
}
