package com.orange.w2paris.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.orange.w2paris.R;
import com.orange.w2paris.common.fragment.PBaseRefreshableFragment;
import com.orange.w2paris.https.HttpRequestManager;

/**
 * Abstract Fragment object used for all the Wtp application, making the intermediate between UI and the data.
 */
public abstract class AbstractFragment extends PBaseRefreshableFragment implements HttpRequestManager.IWsCallBack,
        AbsListView.OnScrollListener {
    private static final String TAG = "AbstractFragment";


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setRetainInstance means that a Fragment instance will not be destroyed after an orientation change
        // the data will be kept on orientation change
        setRetainInstance(true);
    }


    @Override
    public void onInternalServerError(int statusCode, String responseBody) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.str_internal_server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
