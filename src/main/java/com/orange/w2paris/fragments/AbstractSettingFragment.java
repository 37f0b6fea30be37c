/*
 * Base settings screen whose concrete subclasses add multi-language handling. It inflates the
 * settings layout, applies any saved language to the app resources, shows a sign-in hint when no
 * access token is stored, and wires up the push-alert toggle and the language spinner. Toggling
 * alerts sends a push subscription POST or DELETE with this fragment as the callback, and the
 * response handlers update and persist pushNotificationInfoModel. Choosing a new language switches
 * the activity locale, resends the subscription, wipes and re-downloads data, and relies on a
 * local broadcast received between onResume and onPause to reload the drawer. Beacon toggling
 * flips a shared config and reacts to the answer to a Bluetooth dialog.
 */
package com.orange.w2paris.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.activites.SettingActivity;
import com.orange.w2paris.adapters.settings.WtpSpinnerAdapter;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.data.model.SelectedLanguage;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.orange.w2paris.data.download.DownloadManager;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.response.ErrorModel;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.WTPPushRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.WTPBeaconManager;
import com.orange.w2paris.views.SpinnerWithCountries;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.scribe.model.Verb;

@EFragment
public abstract class AbstractSettingFragment extends PBaseFragment implements
        AbstractRequest.RequestInterface, INegativeButtonDialogListener,
        IPositiveButtonDialogListener {

    public static final int LOGIN_MESSAGE = 1;

    protected static final String TAG = "SettingFragment";
    /**
     * Push-alert switch; its selected state mirrors pushNotificationInfoModel.isEnabled at init
     * and is flipped on click before the server answers.
     */
    @ViewById(R.id.ic_alertes_toogles)
    ImageView ivAlertesToogles;
    /**
     * Display labels for the spinner; the selection listener maps entries to locales by substring
     * ("English", "Fr", "Korea", "Chinese", "Arab"), so changing the array resource changes which
     * locale a position selects.
     */
    @StringArrayRes(R.array.languages)
    protected String[] langs;
    /**
     * Created lazily in initViews and replaced in refreshSpinner so the labels come from the
     * resources after a locale change.
     */
    protected BaseAdapter languageAdapter;
    protected TextView tvsignInMessage;
    private ImageView ivBeaconToggle;

    @ViewById(R.id.spinner_choose_language)
    Spinner spinnerLanguage;

    /**
     * Persisted under the class simple name as key; where it is null the toggle and
     * sendPushRequest skip all network work.
     */
    private PushNotificationInfoModel pushNotificationInfoModel;

    /**
     * Created once in onCreate so the same instance is registered in onResume and unregistered in
     * onPause.
     */
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    public AbstractSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        // get the 1st pushNotifInfo from preference if exist
        pushNotificationInfoModel = PushNotificationInfoModel
                .getInstance(getActivity(),
                        PushNotificationInfoModel.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only restores the selected state from the beacon config; it never clears it here.
        if (ivBeaconToggle != null && WtpBeaconConfigModel.getInstance().isEnabled()) {
            ivBeaconToggle.setSelected(true);
        }
        // Listens for the item-type download completion that follows a language change in
        // applyLanguageChange.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                refreshBroadcastReceiver,
                new IntentFilter("itemType_downloaded_action"));

        // Screen name is built from LANGSYS, e.g. "Settings-fr_FR" when LANGSYS is "fr_FR".
        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s", "Settings", Constantes.LANGSYS));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, or the receiver would stay registered after
        // the screen leaves the foreground.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                refreshBroadcastReceiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Resources res;
        View view = inflater.inflate(R.layout.layout_setting, container, false);

        // When no language is saved, the resources keep their current locale and LANGSYS is left
        // unchanged.
        SelectedLanguage selectedLanguage = (SelectedLanguage) SelectedLanguage
                .getFromPreference(getActivity(), SelectedLanguage.class);

        if (null == selectedLanguage) {

        } else {
            // Example: language "fr" and country "FR" give LANGSYS "fr_FR", the value later sent
            // with push subscriptions and used in the tracked screen name.
            Locale myLocale = new Locale(selectedLanguage.language,
                    selectedLanguage.country);
            Constantes.LANGSYS = myLocale.getLanguage() + "_"
                    + myLocale.getCountry();
            res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();

            // Updating the shared Resources configuration before the getString calls below makes
            // the FAQ and sign-in texts resolve in the chosen language.
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }

        final TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        View tvBeacon = view.findViewById(R.id.tvBeacon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        }
        // The beacon entry is hidden on every Android version.
        tvBeacon.setVisibility(View.GONE);


        TextView tvFaq = (TextView) view.findViewById(R.id.tvFaq);
        // The string resource holds markup, so it is rendered with Html.fromHtml rather than shown
        // as raw text.
        tvFaq.setText(Html.fromHtml(getResources().getString(R.string.str_goFaq)));

        tvsignInMessage = (TextView) view.findViewById(R.id.signInMessage);

        String htmlString = getResources().getString(R.string.str_recommand_sigin);
        PLog.d(TAG, "htmlString:" + htmlString);
        tvsignInMessage.setText(Html.fromHtml(htmlString));

        // Needs tvsignInMessage, which is assigned just above.
        checkSignInType();

        tvVersion.setText(String.format(getString(R.string.str_version) + " %s", "1.5.1"));

        return view;
    }

    /**
     * Shows the sign-in hint only when no access token is stored; it is evaluated once per view
     * creation, so signing in elsewhere takes effect on the next inflate.
     */
    private void checkSignInType() {
        final WTPAccessTokenModel wtpAccessTokenModel = WTPAccessTokenModel.getInstance(RoaminApplication.appContext);
        //if the user is signed in
        if (wtpAccessTokenModel.isAccessToken) {
            //hide the message
            tvsignInMessage.setVisibility(View.GONE);
        } else {
            //show the signin message
            tvsignInMessage.setVisibility(View.VISIBLE);

        }
    }

    @AfterViews
    protected void initViews() {
        if (pushNotificationInfoModel != null) {
            if (pushNotificationInfoModel.isEnabled) {
                ivAlertesToogles.setSelected(true);
            } else {
                ivAlertesToogles.setSelected(false);
            }
        } else { //first set false
            ivAlertesToogles.setSelected(false);
        }

        // Keeps an existing adapter, including one rebuilt by refreshSpinner, across view
        // recreation.
        if (languageAdapter == null) {
            languageAdapter = new WtpSpinnerAdapter<String>(getActivity(), langs);
        }
        spinnerLanguage.setAdapter(languageAdapter);

        ivAlertesToogles.setOnClickListener(new OnAlertToggleClicked());

        // Language code of the host activity's current locale, e.g. "fr", handed to the subclass
        // hook.
        String currentSelectedLanguage = ((MainActivity) getActivity()).myLocale.getLanguage();
        initMultiLanguagesSupport(currentSelectedLanguage);

        spinnerLanguage.setOnItemSelectedListener(new OnSpinnerSelectedListener());
    }

    /**
     * Implemented by subclasses; receives a bare language code such as "en" or "fr".
     */
    protected abstract void initMultiLanguagesSupport(String currentSelectedLanguage);

    @Override
    public void onNoContentReceived(int requestType) {
    }

    /**
     * Stores the current LANGSYS in the model and persists it before POSTing the model as JSON;
     * onGetResponse or onFailedToGetResponse later dismiss the progress dialog shown here.
     */
    private void sendPushRequest() {
        if (pushNotificationInfoModel != null) {
            pushNotificationInfoModel.language = Constantes.LANGSYS;
            pushNotificationInfoModel.save(getActivity(),
                    PushNotificationInfoModel.class.getSimpleName());
            WTPPushRequest pushRequest = new WTPPushRequest(getActivity(),
                    Verb.POST, Constantes.URL_BASE_NOTIFICATION, this);
            pushRequest.addJsonStringBody(pushNotificationInfoModel
                    .toJsonString());
            pushRequest.sendRequest();
            ((SettingActivity) getActivity()).showProgressDialog();
        }
    }

    /**
     * Resets download indicators, notifies the activity, deletes all downloaded data and requests
     * fresh item types; the "itemType_downloaded_action" broadcast then lets
     * RefreshBroadcastReceiver reload the drawer and dismiss the progress dialog opened at the
     * end.
     */
    private void applyLanguageChange() {
        MainActivity activity = (MainActivity) getActivity();
        // reset all
        WtpDownloadIndicators.getInstance(activity).resetAllTask();
        activity.onAppConfigChanged();
        DownloadManager.getInstance(activity).deleteAllData(getActivity());
        DownloadManager.getInstance(activity).refreshItemTypes(getActivity());
        Intent resultIntent = new Intent();
        activity.loadMenuProfile();
        activity.setResult(Activity.RESULT_OK, resultIntent);
        resultIntent.putExtra("settings_action", "lang");

        activity.showProgressDialog();
    }

    /**
     * disable push notification
     */
    private void disablePushNotification() {
        // Local persistence only; no request is sent from here.
        pushNotificationInfoModel.isEnabled = false;
        pushNotificationInfoModel.save(getActivity(),
                PushNotificationInfoModel.class.getSimpleName());
    }

    /**
     * enable push notification
     */
    private void enablePushNotification() {

        // Clears the pending-delete flag as well, so an enabled subscription is not marked for
        // removal.
        pushNotificationInfoModel.isToDeleteFromServer = false;
        pushNotificationInfoModel.isEnabled = true;
        pushNotificationInfoModel.save(getActivity(),
                PushNotificationInfoModel.class.getSimpleName());
    }

    @Override
    public void onSendRequest() {
    }

    @Override
    public void onGetResponse(String response, Verb mode, int requestType,
                              String requestUrl) {
        // The fragment may be detached by the time the response arrives, in which case the result
        // is ignored.
        Activity activity = getActivity();
        if (activity != null) {
            ((SettingActivity) getActivity()).dismissProgressDialog();
            // A successful DELETE clears the pending-delete flag and persists the disabled state.
            if (requestType == WTPPushRequest.PUSH_DELETE_REQUEST_TYPE) {
                PLog.d(TAG, "deviceId deleted from server");
                pushNotificationInfoModel.isToDeleteFromServer = false;
                disablePushNotification();
            } else if (requestType == WTPPushRequest.PUSH_REQUEST_TYPE) {
                enablePushNotification();
            }
        }
    }

    @Override
    public void onLoginInvalid(String response, int requestType) {
    }

    @Override
    public void onConnectionTimeOut(int requestType) {

        MainActivity parentActivity = (MainActivity) getActivity();
        // Timeouts arriving while detached or while the activity is not running are dropped;
        // otherwise the activity handles them.
        if (parentActivity == null || !parentActivity.isActivityRunning()) {
            return;
        }

        parentActivity.onConnectionTimeOut(requestType);

    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onErrorModelFound(int errorStatusCode, AbstractBaseModel error) {
    }

    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse,
                                      Verb mode, int requestType) {
        ((SettingActivity) getActivity()).dismissProgressDialog();
        // The failure body is parsed into an ErrorModel; only a failed DELETE inspects its code.
        if (failedResponse != null) {
            ErrorModel error = ErrorModel
                    .getInstanceFromJsonString(failedResponse);
            if (requestType == WTPPushRequest.PUSH_DELETE_REQUEST_TYPE) {
                PLog.d(TAG, "Failed to delete deviceId from server");
                try {
                    // Any exception while reading the error code is logged and swallowed, leaving
                    // the stored state unchanged.
                    switch (error.code) {
                        case 401: {
                            ((SettingActivity) getActivity()).goLoginActivity();
                        }
                        break;
                        // The server has no subscription for this device, so the local model is
                        // treated as already deleted.
                        case 404:
                            pushNotificationInfoModel.isToDeleteFromServer = false;
                            disablePushNotification();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    PLog.e(TAG, "onFailedToGetResponse", e);
                }
            } else if (requestType == WTPPushRequest.PUSH_REQUEST_TYPE) {
                // A failed POST still marks alerts enabled locally, matching the toggle that was
                // selected on click.
                enablePushNotification();
            }
        }
    }

    @Override
    public void onPermissionRequired() {
    }

    @Override
    public void onInternalServerError(int statusCode, String message,
                                      int requestType) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pushNotificationInfoModel != null) {
            pushNotificationInfoModel = null;
        }
    }

    /**
     * Acts only when connected. A selected toggle is unselected, the model is saved as disabled
     * with the current language, and a DELETE is sent; an unselected toggle is selected and
     * sendPushRequest POSTs the subscription.
     */
    class OnAlertToggleClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Connectivity.isConnected(getActivity())) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    // delete deviceId from server
                    if (pushNotificationInfoModel != null) {
                        pushNotificationInfoModel.isEnabled = false;
                        pushNotificationInfoModel.language = Constantes.LANGSYS;
                        pushNotificationInfoModel.save(getActivity(),
                                PushNotificationInfoModel.class.getSimpleName());
                        WTPPushRequest wtpPushRequestDelete = new WTPPushRequest(
                                getActivity(), Verb.DELETE,
                                Constantes.URL_BASE_NOTIFICATION, AbstractSettingFragment.this);
                        // The outcome comes back to this fragment's response callbacks through the
                        // delete branch.
                        wtpPushRequestDelete.deletePushSubscription();
                        ((SettingActivity) getActivity()).showProgressDialog();
                    }
                } else {
                    v.setSelected(true);
                    sendPushRequest();
                }
            } else {
                // Offline, the toggle state is left untouched and only a toast is shown.
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.erroe_no_connection),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps the chosen label to a locale and acts only when its language differs from the
     * activity's current one, so reselecting the current language does nothing. Example: choosing
     * a label containing "Fr" while the locale is "en" calls changeLocalization(Locale.FRANCE),
     * resends the push subscription, wipes and re-downloads data, then rebuilds the spinner.
     */
    class OnSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            PLog.d(langs[position] + " chosen");
            MainActivity mainActivity = (MainActivity) getActivity();
            // Falls back to the device default so the language comparisons below have a locale to
            // read.
            if (mainActivity.myLocale == null) {
                mainActivity.myLocale = Locale.getDefault();
            }
            if (langs[position].contains("English")) {
                if (!Locale.UK.getLanguage().equals(
                        mainActivity.myLocale.getLanguage())) {
                    mainActivity.changeLocalization(Locale.UK);
                    sendPushRequest();
                    applyLanguageChange();
                    refreshSpinner(position);
                }
            } else if (langs[position].contains("Fr")) {

                if (!Locale.FRANCE.getLanguage().equals(
                        mainActivity.myLocale.getLanguage())) {
                    mainActivity.changeLocalization(Locale.FRANCE);
                    sendPushRequest();
                    applyLanguageChange();

                    refreshSpinner(position);
                }

            } else if (langs[position].contains("Korea")) {
                if (!Locale.KOREA.getLanguage().equals(
                        mainActivity.myLocale.getLanguage())) {
                    mainActivity.changeLocalization(Locale.KOREA);
                    sendPushRequest();
                    applyLanguageChange();
                    refreshSpinner(position);
                }

            } else if (langs[position].contains("Chinese")) {
                if (!Locale.CHINA.getLanguage().equals(
                        mainActivity.myLocale.getLanguage())) {
                    mainActivity.changeLocalization(Locale.CHINA);
                    sendPushRequest();
                    applyLanguageChange();
                    refreshSpinner(position);
                }

            } else if (langs[position].contains("Arab")) {
                // java.util.Locale has no Arabic constant, so the locale comes from
                // SpinnerWithCountries.
                if (!SpinnerWithCountries.arabricLocale.getLanguage().equals(
                        mainActivity.myLocale.getLanguage())) {
                    mainActivity
                            .changeLocalization(SpinnerWithCountries.arabricLocale);
                    sendPushRequest();
                    applyLanguageChange();
                    refreshSpinner(position);
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * Reloads the drawer and closes the progress dialog once new item types are downloaded, but
     * only while the host activity is attached and running.
     */
    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("itemType_downloaded_action")) {
                PLog.d(TAG, "new ItemTypes downloaded");
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null && activity.running) {
                    activity.reloadDrawerLayout();
                    activity.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Reloads the labels from the resources in their new locale and reselects the same position;
     * if this fires onItemSelected again, the locale already matches and the listener does
     * nothing.
     */
    private void refreshSpinner(int position) {
        langs = getResources().getStringArray(R.array.languages);
        languageAdapter = new WtpSpinnerAdapter<>(getActivity(), langs);
        spinnerLanguage.setAdapter(languageAdapter);
        spinnerLanguage.setSelection(position);
    }

    /**
     * Flips the toggle first, then writes the beacon config from the new state.
     */
    public void onBeaconToggle(View view) {
        PLog.d(TAG, "onBeaconToggle clicked");
        ivBeaconToggle.setSelected(!ivBeaconToggle.isSelected());
        AbstractAppActivity activity = (AbstractAppActivity) getActivity();
        if (ivBeaconToggle.isSelected()) {
            // Passes this fragment, which implements the dialog listener interfaces, so a
            // Bluetooth prompt's answer reaches onPositiveButtonClicked or
            // onNegativeButtonClicked.
            if (WTPBeaconManager.getInstance(activity).isBluetoothEnabled(activity, this)) {
                PLog.d(TAG, "bluetooth enabled!!");
            }
            WtpBeaconConfigModel.getInstance().setEnabled(true);
        } else {
            WtpBeaconConfigModel.getInstance().setEnabled(false);
        }

    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || !activity.isActivityRunning()) {
            return;
        }
        activity.onServiceUnavailable(statusCode, responseBody);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        PLog.d(TAG, "onNegativeButtonClicked with requestCode " + requestCode);
        switch (requestCode) {
            // The user declined enabling Bluetooth, so both the toggle and the beacon config are
            // reverted to off.
            case Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH:
                ivBeaconToggle.setSelected(false);
                WtpBeaconConfigModel.getInstance().setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        PLog.d(TAG, "onPositiveButtonClicked with requestCode " + requestCode);
        switch (requestCode) {
            // Bluetooth was accepted; beacons are configured only while the activity runs, and the
            // toggle stays selected.
            case Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH:
                MainActivity activity = (MainActivity) getActivity();
                if (activity.isActivityRunning()) {
                    activity.configBeacon();
                }
                ivBeaconToggle.setSelected(true);
                break;

            default:
                break;
        }
    }

}
