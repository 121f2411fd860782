package lc.st.export;

import app.ui.FileContentProvider;

/**
 * Serves the exported files to the app the share intent picks. Its authority is its class name
 * (FileContentProvider), so R.string.content_uri is "content://lc.st.export.ExportFileProvider".
 */
public final class ExportFileProvider extends FileContentProvider {
}
