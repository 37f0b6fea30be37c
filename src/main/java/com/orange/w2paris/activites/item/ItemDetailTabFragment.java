/*
 * Displays an HTML string in a WebView. getInstance stores the text both in a field and in the
 * arguments bundle; onCreateView reads it back from the arguments, which survive fragment
 * recreation, and onViewCreated loads it as UTF-8 HTML.
 */
package com.orange.w2paris.activites.item;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.w2paris.R;

/**
 * details de l object recupere du service
 */
public class ItemDetailTabFragment extends Fragment {
    private WebView wvDescription;
    public String textToDisplay;


    public static ItemDetailTabFragment getInstance(String textToDisplay) {

        ItemDetailTabFragment itemDetailTabFragment = new ItemDetailTabFragment();
        itemDetailTabFragment.textToDisplay = textToDisplay;
        Bundle arguments = new Bundle();
        // The bundle copy is the one that outlives recreation, since the public field is lost when
        // the system rebuilds the fragment.
        arguments.putString("textToDisplay", textToDisplay);
        itemDetailTabFragment.setArguments(arguments);
        return itemDetailTabFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemdetail_tab, container, false);
        wvDescription = (WebView) view.findViewById(R.id.tv_description);
        if (getArguments() != null) {
            textToDisplay = getArguments().getString("textToDisplay");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null text loads as an empty page instead of passing null to the WebView.
        wvDescription.loadData(textToDisplay != null ? textToDisplay : "", "text/html; charset=UTF-8", null);
    }
}
