package com.utiles;

import android.text.TextUtils;
import android.widget.EditText;

public class EditTextHelper {

    /**
     * An empty field shows errorMsg, takes the focus and fails the check
     */
    public static boolean checkField(EditText editText, String errorMsg) {
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(errorMsg);
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
