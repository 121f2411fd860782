/*
 * Progress task that writes one export and then offers the resulting file for sharing.
 * StartExportListener passes a single exporter, and runInBackground writes it. onResult receives
 * the current activity, finds the export fragment there, stores the file and, if sharing is
 * enabled, opens a send chooser.
 */
package lc.st.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import lc.st.pro.R;
import lc.st.progress.ProgressDialogFragment;
import lc.st.progress.ProgressTask;
import app.starter.StarterActivity;

final class ExportTask extends ProgressTask {
    final ExportFragment fragment;

    ExportTask(ExportFragment exportFragment) {
        // Text of the progress dialog.
        super(R.string.exporting);
        fragment = exportFragment;
    }

    @Override
    protected final Object runInBackground(Object[] objects) {
        // Only the first exporter is run; it is returned when its file was written.
        return executeExport((Exporter[]) objects);
    }

    @Override
    protected final void onResult(Object o, Activity activity) {
        final Exporter e = (Exporter) o;
        if (e == null) {
            return;
        }
        // The fragment is taken from the activity passed to onResult, not from the field; that
        // activity must be a StarterActivity.
        final ExportFragment export = ((StarterActivity) activity).getExportFragment();
        final File file = e.getFile();

        export.exportFile = file;
        if(export.shareEnabled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Swipetimes");
            // The stream is a content URI made from the content_uri string, "/" and the file name;
            // the MIME type comes from the exporter.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(export.getResources().getString(R.string.content_uri) + "/" + file.getName()));
            intent.setType(e.getMimeType());
            export.startActivity(Intent.createChooser(intent, export.getResources().getString(R.string.send_swipetimes)));
        }
    }

    @Override
    protected final void showDialog(ProgressDialogFragment progressDialogFragment) {
        // Shown with the fragment manager of the fragment given at construction.
        progressDialogFragment.show(fragment.getFragmentManager(), "progress-dialog-fragment");
    }

    private static Exporter executeExport(Exporter... exporters) {
        try {
            // An IOException is handled here; no exporter is returned then, so nothing is recorded
            // or shared.
            exporters[0].write();
        } catch (IOException ex) {
            com.b.a.h.a(ex);
            return null;
        }
        return exporters[0];
    }
}
