/*
 * Static string helpers used for masking, keyword checks and blank checks.
 */
package cn.edu.allevio.calvin.prj.util;

import android.text.Editable;
import android.widget.EditText;

import java.util.Locale;

public class StringUtil {

    /**
     * Keeps the first 3 characters and everything from index 7, so "13812345678" becomes
     * "138****5678". Input shorter than 7 characters throws.
     */
    public static String fuzzyTel(String tel) {
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    /**
     * The string must not be empty, or charAt(0) throws.
     */
    public static boolean startWithCharacter(String s) {
        String lower = s.toLowerCase(Locale.getDefault());
        return lower.charAt(0) >= 'a' && lower.charAt(0) <= 'z';
    }

    public static boolean isEmpty(String str) {
        // The text "null", after trimming, also counts as empty, so " null " returns true.
        return str == null || str.trim().length() == 0 || str.trim().equals("null");
    }

    /**
     * Returns true if any field is empty; with no arguments it returns false.
     */
    public static boolean isEmpty(EditText... args) {
        for (int i = 0; i < args.length; i++) {
            if (isEmpty(args[i]))
                return true;
        }
        return false;
    }

    public static boolean isEmpty(EditText et) {
        return isEmpty(et.getText().toString());
    }

    public static boolean isEmpty(Editable e) {
        return isEmpty(e.toString());
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static boolean isStartWithUnderLine(String str) {
        return str != null && (str.startsWith("-") || str.startsWith("_"));
    }
}
