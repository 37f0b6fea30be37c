package com.orange.w2paris.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.orange.w2paris.R;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.fragments.items.AbstractTabFragment;
import com.lorvotor.widget.ControllableAppBarLayout;

/**
 * Main fragment of item with collapsing layout.
 */
public abstract class WtpToolBarFragment extends AbstractTabFragment {
    protected ControllableAppBarLayout controllableAppBar;
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    protected AbstractAppActivity parentActivity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.whatyouget_toolbar_fragment, null);
        controllableAppBar = (ControllableAppBarLayout) rootView.findViewById(R.id.controllableAppBar);
        ViewStub vsCollapsingView = (ViewStub) rootView.findViewById(R.id.collapsing_view);
        if (getCollapsingViewResourceId() != 0) {
            vsCollapsingView.setLayoutResource(getCollapsingViewResourceId());
            vsCollapsingView.inflate();
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * Init the layout of the fragment.
     *
     * @param rootView Root View of the fragment.
     */
    protected abstract void initViews(View rootView);

    /**
     * Allows to get the id of the layout to add as a collapsing view.
     * Do not forget to implement it.
     *
     * @return Id of the layout to add as a collapsing view.
     */
    public abstract int getCollapsingViewResourceId();
}
