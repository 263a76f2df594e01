/*
 * Hashes text with MD5 into a hex string. RegisterActivity sends passwords in this form and saves
 * them in it as well.
 */
package cn.edu.allevio.calvin.prj.util;

import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    public static String getMD5(EditText et) {
        return getMD5(et.getText().toString());
    }

    /**
     * Lowercase hex of the UTF-8 bytes' MD5.
     */
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so 0xAB prints as "ab" and
                // not as a negative number. %02x pads 0x05 to "05", which gives 32 characters for
                // the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked failures are
            // rethrown unchecked and not declared.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
