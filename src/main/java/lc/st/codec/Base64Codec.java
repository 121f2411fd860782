/*
 * Static helpers turning bytes into single-line Base64 text and back, with decoding failures
 * raised as CoreException.
 */
package lc.st.codec;

import android.util.Base64;

/**
 * Base64 text for the encrypted preferences, over android.util.Base64 without line breaks.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws CoreException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new CoreException(e.getMessage());
        }
    }
}
