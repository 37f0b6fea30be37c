/*
 * Reports whether a string is an email address; null or empty input gives false, otherwise the
 * Android email pattern must match the whole string.
 */
package com.orange.w2paris.common.utiles;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailHelper {
    public static boolean isValidEmail(String mailAddress) {
        if(TextUtils.isEmpty(mailAddress)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(mailAddress).matches();
        }
    }
}
