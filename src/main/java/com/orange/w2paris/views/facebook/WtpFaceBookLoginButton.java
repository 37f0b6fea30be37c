/*
 * Facebook login button subclass that swaps in the app's own button style. The three-argument
 * constructor and the default-style override both point to the same style resource.
 */
package com.orange.w2paris.views.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.orange.w2paris.R;

/**
 * Custom FaceBook button which uses the app's own button style
 */
public class WtpFaceBookLoginButton extends LoginButton {

    public WtpFaceBookLoginButton(Context context) {
        super(context);
    }

    public WtpFaceBookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WtpFaceBookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        // The caller's defStyle argument is ignored; the app style is always passed up instead.
        super(context, attrs, R.style.wtpFaceButtonStyle);
    }

    @Override
    protected int getDefaultStyleResource() {
        return R.style.wtpFaceButtonStyle;
    }
}
