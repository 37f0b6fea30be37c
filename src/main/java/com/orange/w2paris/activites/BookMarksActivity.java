/*
 * Shows the signed-in user's bookmark list inside the shared home layout and titles the toolbar
 * for it. A profile tap opens the profile when the user is signed in, and otherwise the login
 * screen.
 */
package com.orange.w2paris.activites;

import android.os.Bundle;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.BookMarkListFragment;
import com.orange.w2paris.utils.Constantes;

/**
 * Bookmarks of the signed-in user
 */
public class BookMarksActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout.setLayoutResource(R.layout.activity_home);
		mainLayout.inflate();

		// The list fragment is added only if no fragment with this tag exists yet, so after a
		// recreation the restored one is kept and not doubled.
		if (fm.findFragmentByTag(Constantes.FRAG_BOOKMARK) == null) {
			changeMainContent(BookMarkListFragment.getFragment(this), false, Constantes.FRAG_BOOKMARK);
		}
		setToolBarTitle();
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void setToolBarTitle() {
		setTitle(resources.getString(R.string.str_bookmark));
		// The header toolbar may not exist, so it is colored only when present.
		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(getResources().getColor(R.color.color_header));
	}

	@Override
	public void onAppConfigChanged() {
		// The title is re-read from resources whenever the app configuration changes.
		setToolBarTitle();
	}

	@Override
	public void onSendRequest() {
	}

	/*
	 * event handler: once signed in, come back to the bookmarks
	 */
	@Override
	public void onMenuProfileClicked(View v) {
		// Signed in means the stored token model has an access token. Otherwise login is opened
		// with FRAG_BOOKMARK under the "item_id" key.
		if (WTPAccessTokenModel.getInstance(this).isAccessToken) {
			super.onMenuProfileClicked(v);
		} else {
			goLoginActivityWithoutFlags("item_id", Constantes.FRAG_BOOKMARK);
		}
	}
}
