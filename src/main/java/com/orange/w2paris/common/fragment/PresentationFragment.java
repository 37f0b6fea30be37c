/*
 * One page of the start-screen presentation, with a title and a description.
 */
package com.orange.w2paris.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.lorvotor.common.fragments.PBaseFragment;

/**
 * <p>
 * one page of the presentation shown on the start screen
 * </p>
 */
public class PresentationFragment extends PBaseFragment {

    private static final String TEXT = "text";
    private static final String TITLE = "title";
    private static final String PAGE = "page";

    /**
     * The values go into the arguments bundle rather than fields, so Android restores them when it
     * recreates the fragment.
     */
    public static PresentationFragment newInstance(String text, String title, int page) {
        PresentationFragment frag = new PresentationFragment();
        Bundle args = new Bundle();
        args.putString(TEXT, text);
        args.putString(TITLE, title);
        args.putInt(PAGE, page);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the view itself.
        View view = inflater.inflate(R.layout.presentation_fragment_layout, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.tv_description)).setText(getArguments().getString(TEXT));
        // The title and text are read from the arguments, so the fragment must have been built by
        // newInstance.
        return view;
    }
}
