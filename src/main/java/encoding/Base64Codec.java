/*
 * Thin wrappers over Android Base64; encoding with DEFAULT flags adds line breaks to the output.
 */
package encoding;

import android.util.Base64;

public class Base64Codec {

    public byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public byte[] decodeBase64NoWrap(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public String encodeBase64(byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

}
