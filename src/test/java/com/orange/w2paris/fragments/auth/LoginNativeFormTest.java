package com.orange.w2paris.fragments.auth;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginNativeFormTest extends AppTestCase {

    @Test
    public void anEmptyFieldShowsTheErrorTakesTheFocusAndSendsNothing() throws Exception {
        LoginNativeActivity_ login = Robolectric.buildActivity(LoginNativeActivity_.class).setup().get();
        View form = LoginNativeFragment.getInstance().getView();
        EditText name = (EditText) form.findViewById(R.id.et_identifiant), password = (EditText) form.findViewById(R.id.et_pwd);
        password.setText("paris2016");
        form.findViewById(R.id.email_sign_in_button).performClick();

        assertEquals(login.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertTrue(name.isFocused());
        assertNull(password.getError());

        name.setText("marie");
        password.setText("");
        form.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(password.getError()));
        assertTrue(password.isFocused());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WTPAccessTokenModel.getWtpAccessToken(login));
    }

    @Test
    public void theSignedInTokenIsSavedUnderWTPOAuth20ServiceAndReadBackAsTheUsersToken() throws Exception {
        LoginNativeActivity_ login = signIn("marie", "paris2016");

        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(login);
        assertTrue(token.isAccessToken);
        assertEquals("42", token.userId);
        assertTrue(login.getSharedPreferences("WTPAccessTokenModel", 0).getString("WTPOAuth20Service", "").contains(token.getToken()));
        assertEquals(token.getToken(), WTPAccessTokenModel.getInstance(login).getToken());
    }

    /** The native login screen, filled and sent; returns once the user's token is saved. */
    public static LoginNativeActivity_ signIn(String name, String password) throws Exception {
        final LoginNativeActivity_ login = Robolectric.buildActivity(LoginNativeActivity_.class).setup().get();
        View form = LoginNativeFragment.getInstance().getView();
        ((EditText) form.findViewById(R.id.et_identifiant)).setText(name);
        ((EditText) form.findViewById(R.id.et_pwd)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
        waitFor("token", () -> WTPAccessTokenModel.getWtpAccessToken(login) != null);
        return login;
    }
}
