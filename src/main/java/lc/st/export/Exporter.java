/*
 * Contract for exporters: write a file, report its MIME type, cancel.
 */
package lc.st.export;

import java.io.File;
import java.io.IOException;

public interface Exporter {
	String getMimeType();

	void write() throws IOException;

	File getFile();

	void cancel();
}
