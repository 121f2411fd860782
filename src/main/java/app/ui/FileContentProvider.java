/*
 * Content provider that serves files from the app's private files directory, each named by the
 * last segment of the content URI. query and openFile both resolve the file through getFileForUri,
 * which refuses any path outside that directory. query returns one row with the name and size,
 * openFile gives a read-only descriptor, getType guesses a MIME type from the ending, and writes
 * change nothing.
 */
package app.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FileContentProvider extends ContentProvider {

    public FileContentProvider() {
    }

    @Override
    public boolean onCreate() {

        // getClass() is the concrete subclass, so each subclass gets its own fully qualified name
        // as authority.
        authority = getClass().getName();
        baseUri = (new StringBuilder("content://")).append(authority).toString();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String columns[] = new String[2];
        columns[0] = "_display_name";
        columns[1] = "_size";
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = getFileForUri(uri);
        Object row[] = new Object[2];
        row[0] = file.getName();
        row[1] = Long.valueOf(file.length());
        cursor.addRow(row);
        return cursor;
    }

    private File getFileForUri(Uri uri) {
        File dir = getContext().getFilesDir();
        File file = new File(dir, uri.getLastPathSegment());
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve dot segments and links, and the trailing separator keeps a
            // sibling such as files2 from passing as inside files.
            if(!filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator))
                throw new SecurityException("File is outside the files directory");
            return new File(filePath);
        }
        catch(IOException exception) {
            // A failure while canonicalizing is rethrown unchecked.
            throw new IllegalArgumentException(exception);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        // The requested mode is ignored; opening is always read-only.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {

        String name = uri.getLastPathSegment();
        String type;
        // Only the bare suffix is tested, with no dot, and anything unmatched, including a name
        // without extension, is plain text.
        if(name.endsWith("xls"))
            type = "application/vnd.ms-excel";
        else
        if(name.endsWith("csv"))
            type = "text/csv";
        else
        if(name.endsWith("xml"))
            type = "application/xml";
        else
            type = "text/plain";
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    private String authority;
    private String baseUri;
}
