/*
 * Home screen showing AroundMeFragment. onCreate inflates the main layout, reuses the fragment
 * already registered under its tag or creates and adds a new one, then keeps that fragment as the
 * target of the filter clicks. The two public click methods only forward to it, and the toolbar
 * title and colour are set on creation and again whenever the app configuration changes.
 */
package com.orange.w2paris.activites;

import android.os.Bundle;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.common.fragment.geo.AbstractMapFragment;
import com.orange.w2paris.fragments.AroundMeFragment;
import com.orange.w2paris.fragments.AroundMeFragment_;
import com.orange.w2paris.utils.Constantes;

/**
 * Map of the items around the user, with the item type / distance filter
 */
public class AroundMeActivity extends MainActivity {

	/**
	 * Clicks on the filter button of the tool bar and on the filter panel
	 */
	public interface OnFilterClick {
		void onFilterBtnClicked(View view);

		void onFilterViewGroupClicked(View view);
	}

	private OnFilterClick onFilterClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout.setLayoutResource(R.layout.activity_home);
		mainLayout.inflate();

		// After recreation the fragment manager already holds the fragment under this tag, so
		// reusing it avoids adding a second one.
		AroundMeFragment aroundMeFragment = (AroundMeFragment) fm.findFragmentByTag(Constantes.FRAG_AROUNDME);
		if (aroundMeFragment == null) {
			aroundMeFragment = (AroundMeFragment) AbstractMapFragment.getInstance(this, AroundMeFragment_.class.getName());
			changeMainContent(aroundMeFragment, false, Constantes.FRAG_AROUNDME);
		}
		// Set on both paths, including reuse, so the click methods always reach the fragment now
		// showing; the cast only compiles because AroundMeFragment implements OnFilterClick.
		onFilterClick = aroundMeFragment;
		setToolBarTitle();
	}

	@Override
	protected int getMenuLayoutId() {
		return R.menu.menu_aroundme;
	}

	@Override
	protected void setToolBarTitle() {
		setTitle(resources.getString(R.string.str_aroundMe));
		// The toolbar may be absent, so the colour is set only when it exists.
		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(getResources().getColor(R.color.color_header));
	}

	@Override
	public void onAppConfigChanged() {
		// Re-reads the title string and colour after the app configuration changes.
		setToolBarTitle();
	}

	@Override
	public void onSendRequest() {
	}

	/*
	 * event handler
	 */
	public void onFilterBtnClicked(View view) {
		// Works only after onCreate has set onFilterClick.
		onFilterClick.onFilterBtnClicked(view);
	}

	public void onFilterViewGroupClicked(View view) {
		onFilterClick.onFilterViewGroupClicked(view);
	}
}
