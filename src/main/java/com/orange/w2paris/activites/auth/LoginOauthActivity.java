package com.orange.w2paris.activites.auth;

import android.os.Bundle;

import com.orange.w2paris.R;
import com.orange.w2paris.fragments.auth.OAuthFragment;

/**
 * Web sign-in: OAuthFragment loads the authorize page and saves the token granted for its code
 */
public class LoginOauthActivity extends AbstractLoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldItemId = getIntent().getStringExtra("item_id");
        mainLayout.setLayoutResource(R.layout.activity_home);
        mainLayout.inflate();

        OAuthFragment oAuthFragment = (OAuthFragment) OAuthFragment.getInstance();
        setOnBackPressedListener(oAuthFragment);
        changeMainContent(oAuthFragment, false, OAuthFragment.TAG);
    }
}
