/*
 * Tab that offers a link to create a day trip program, launching the creation activity for a
 * result through the host activity.
 */
package com.orange.w2paris.fragments.items;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.WtpMyDayTripCreationActivity;
import com.orange.w2paris.utils.Constantes;

/**
 * <p>
 * <b>Description:</b>
 * This class is used to show the user's day trip list
 * <p>
 */
public class MyDayTripTabFragment extends AbstractTabFragment implements View.OnClickListener {

    /**
     * used to get an instance of this fragment
     */
    public static MyDayTripTabFragment getInstance() {
        // Plain construction, with no arguments and no fields to set.
        MyDayTripTabFragment myDayTripTabFragment = new MyDayTripTabFragment();
        return myDayTripTabFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout root's own layout params are not applied.
        final View view = inflater.inflate(R.layout.mydaytrip_list_fragment_layout, null);

        initViews(view);

        return view;
    }

    protected void initViews(View view) {

        final TextView tvCreateMDP = (TextView) view.findViewById(R.id.tv_create_mdp);
        tvCreateMDP.setOnClickListener(this);

    }

    @Override
    public String getTabName() {
        // The tab title is a fixed string, not a string resource.
        return "MY DAY TRIP PROGRAM";
    }

    @Override
    public void onClick(View view) {

        // Only the create text view is handled, and any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_create_mdp:
                goCreateMDPActivity();
                break;

            default:
                break;
        }
    }

    private void goCreateMDPActivity() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), WtpMyDayTripCreationActivity.class);
        // startActivityForResult is called on the activity, so the result for
        // REQUEST_CODE_CREATE_MDP reaches the activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, Constantes.REQUEST_CODE_CREATE_MDP);
    }
}
