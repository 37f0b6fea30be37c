/*
 * Shows a coupon's pre-use text and records its use after confirmation. After the view is built, a
 * connected device sends a check request behind the progress page, while an offline one shows the
 * content page directly. A successful check shows the content, and failures move the progress page
 * to the error page, whose refresh checks again. Confirming the dialog reports the usage to the
 * server when online, or stores it locally with user id and timestamp when offline, and finishes
 * the activity.
 */
package com.orange.w2paris.fragments.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.fragment.PBaseRefreshableFragment;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.WTPCouponRequest;
import com.orange.w2paris.utils.coupon.CouponsManager;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.model.Verb;

/**
 * Use to show and use coupons
 */
public class UseCouponFragment extends PBaseRefreshableFragment implements
		AbstractAppActivity.OnBackPressedListener, AbstractRequest.RequestInterface, ISimpleDialogListener {

	/**
	 * Coupon confirmation dialog fragment tag
	 */
	protected static final String CONFIRMATION_DIALOG_FRAG = "confirmation_frag_tag";

	private static final String TAG = "UseCouponFragment";

	/**
	 * Both fields are set by getInstance. initViews and the requests call
	 * itemObject.getCouponModel(), so the item must carry a coupon.
	 */
	protected AbstractItemObject itemObject;

	protected ItemType itemType;

	/**
	 * Built on the first click and reused for every later click.
	 */
	protected SimpleDialogFragment confirmationDialogFragment;

	/**
	 * Creates a new instance of this fragment
	 * 
	 * @param itemType
	 *            , itemObject
	 * @return UseCouponFragment
	 */
	public static UseCouponFragment getInstance(ItemType itemType,
			AbstractItemObject itemObject) {

		final UseCouponFragment useCouponFragment = new UseCouponFragment();
		useCouponFragment.itemType = itemType;
		useCouponFragment.itemObject = itemObject;

		return useCouponFragment;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 * @return the root view that is returned by super
	 * @see #initViews(View)
	 * @see #initVariables()
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);

		// mainContent is given the coupon layout before it is inflated. The cast below requires
		// that layout's root to be a LinearLayout.
		mainContent.setLayoutResource(R.layout.coupon_fragment_layout);

		// inflate the view
		final LinearLayout linearLayout = (LinearLayout) mainContent.inflate();

		initViews(linearLayout);
		initVariables();

		return view;
	}

	@Override
	public void refresh() {
		// Refreshing repeats the connectivity check and, when online, the server check.
		initVariables();
	}

	/**
	 * Initialize widgets of the coupon view
	 * 
	 * @param view
	 *            View
	 */
	private void initViews(View view) {

		final TextView tvDescription = (TextView) view
				.findViewById(R.id.tv_description);
		tvDescription.setText(itemObject.getCouponModel().getPre_use_text());

		view.findViewById(R.id.tvUseCoupon).setOnClickListener(
				new UseCouponClickListener());
	}

	/**
	 * Initialize class variables
	 */
	private void initVariables() {

		// check if we are connected
		if (Connectivity.isConnected(getActivity())) {
			// check coupon in the server
			sendCheckCouponRequest();
		} else {
			// show coupon details on screen
			vfContent.setDisplayedChild(CONTENT_PAGE);
		}
	}

	@Override
	public boolean doBack() {
		return true;
	}

	@Override
	public void onSendRequest() {

	}

	@Override
	public void onGetResponse(String response, Verb mode, int requestType,
			String url) {

		switch (requestType) {
		case WTPCouponRequest.REQUEST_TYPE_CHECK_COUPON:
			PLog.d(TAG, "coupon is valid");
			// show coupon details on screen
			vfContent.setDisplayedChild(CONTENT_PAGE);
			break;
		case WTPCouponRequest.REQUEST_TYPE_USE_COUPON:
			// Result code 9 is set and the activity finished before the parsed usage is written to
			// the database with false.
			final CouponUsage couponUsage = CouponUsage.getInstanceFromJsonString(response,
							CouponUsage.class);
			getActivity().setResult(9);
			getActivity().finish();
			// store coupon usage in the db
			CouponsManager.getInstance(getActivity()).updateCouponUsageDb(couponUsage, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginInvalid(String response, int requestType) {
		((MainActivity) getActivity()).onLoginInvalid(response, requestType);
	}

	@Override
	public void onInternalServerError(int statusCode, String responseBody,
			int requestType) {
		// Errors for the beacon item request are not forwarded to MainActivity, while every other
		// type is. Both paths still go through onCheckFailed.
		if (requestType != AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON) {
			((MainActivity) getActivity()).onInternalServerError(statusCode,
					responseBody);
		}
		onCheckFailed();
	}

	@Override
	public void onConnectionTimeOut(int requestType) {
		onCheckFailed();
	}

	@Override
	public void onNoContentReceived(int requestType) {

	}

	@Override
	public void onTokenExpired() {
		((MainActivity) getActivity()).onTokenExpired();
	}

	@Override
	public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

	}

	@Override
	public void onFailedToGetResponse(int statusCode, String failedResponse,
			Verb mode, int requestType) {
		onCheckFailed();
	}

	@Override
	public String getTabName() {
		// This fragment supplies no tab name.
		return null;
	}

	@Override
	public void onPermissionRequired() {
		((MainActivity) getActivity()).onPermissionRequired();
	}

	/**
	 * send a http request to check if the coupon is in the server
	 */
	private void sendCheckCouponRequest() {
		vfContent.setDisplayedChild(PROGRESS_PAGE);
		final WTPCouponRequest wtpCouponRequest = new WTPCouponRequest(
				getActivity(), this);
		// The coupon id becomes a string by concatenation, so id 42 is sent as "42".
		wtpCouponRequest.checkCoupon(""
				+ itemObject.getCouponModel().getId());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.avast.android.dialogs.iface.ISimpleDialogListener#onPositiveButtonClicked(int)
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		PLog.d(TAG, "on positive button clicked");
		// check if we are connected
		if (Connectivity.isConnected(getActivity())) {
			// store coupon usage on the server and db
			CouponsManager.getInstance(getActivity()).updateCouponUsageServer(
					new CouponUsage("" + itemObject.getCouponModel().getId()),
					UseCouponFragment.this);
		} else {
			// store coupon usage only on the db
			final CouponUsage couponUsage = new CouponUsage(""
					+ itemObject.getCouponModel().getId());
			couponUsage.setUserId(WTPAccessTokenModel
					.getWtpAccessToken(getActivity()).userId);
			// Milliseconds are turned into whole seconds cast to int. For example 1,500,999 ms
			// becomes 1,500 s.
			couponUsage.setUsedOn((int) (System.currentTimeMillis() / 1000));
			getActivity().finish();
			// Passes true, where the online reply path passes false.
			CouponsManager.getInstance(getActivity())
					.updateCouponUsageDb(couponUsage, true);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.avast.android.dialogs.iface.ISimpleDialogListener#onNegativeButtonClicked(int)
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		PLog.d(TAG, "on negative button clicked");
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.avast.android.dialogs.iface.ISimpleDialogListener#onNeutralButtonClicked(int)
	 */
	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	@Override
	public void onServiceUnavailable(int statusCode, String responseBody) {
		final MainActivity activity = (MainActivity) getActivity();
		// The call is forwarded only while the host activity exists and is running, but the page
		// is updated either way.
		if(activity != null && activity.isActivityRunning()){
			activity.onServiceUnavailable(statusCode, responseBody);
		}
		onCheckFailed();
	}

	/**
	 * the coupon could not be checked: error page, whose refresh checks again
	 */
	private void onCheckFailed() {
		// Only a check still in progress switches to the error page, so a failure while content is
		// shown leaves it in place.
		if (vfContent.getDisplayedChild() == PROGRESS_PAGE) {
			vfContent.setDisplayedChild(ERROR_PAGE);
		}
	}

	private class UseCouponClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			PLog.d(TAG, "use coupon clicked!");
			// show confirmation dialog
			if (confirmationDialogFragment == null) {

				confirmationDialogFragment = (SimpleDialogFragment) SimpleDialogFragment
						.createBuilder(getActivity(),
								getChildFragmentManager()).useLightTheme()
						.setMessage(
								getResources().getString(
										R.string.str_confirm_use_coupon))
						.setTargetFragment(UseCouponFragment.this, 0)
						.setPositiveButtonText(R.string.STR_VALIDER)
						.setNegativeButtonText(R.string.exit_cancel)
						.setCancelableOnTouchOutside(true)
						.setTag(CONFIRMATION_DIALOG_FRAG).show();
			} else {

				confirmationDialogFragment.show(getChildFragmentManager(),
						CONFIRMATION_DIALOG_FRAG);
			}
		}
	}
}
