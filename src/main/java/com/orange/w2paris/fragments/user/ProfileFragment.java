/*
 * Shows and edits the stored user profile: onCreate loads the shared UserInfoModel, each onResume
 * copies it into the form through refreshContent, and the save button copies the form back, stores
 * the model locally and sends it as a JSON PUT. A chosen photo enters through
 * onActivityResultCalled, which starts a resize task. The task's onResizeProcess puts the bitmap
 * bytes in the home activity's image cache under "profile_image". onAfterResize then shows the
 * bitmap and uploads a file at that key's path in the cache's disk directory. Both spinners and
 * the gender radio buttons write into the same model instance that save later sends.
 */
package com.orange.w2paris.fragments.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import com.github.droidfu.widgets.WebImageView;
import com.loopj.android.http.RequestParams;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.WtpAbstractHomeActivity;
import com.orange.w2paris.adapters.settings.WtpCountryCodeAdapter;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.views.textviews.PhoneNumberEditText;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.networks.WTPUserInfoRequest;
import com.orange.w2paris.networks.request.WTPFileUploadRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.SpinnerWithCountries;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.image.BitmapHelper;
import com.lorvotor.common.image.IResizeImageListener;
import com.lorvotor.common.image.PResizeImageTask;
import com.lorvotor.common.utiles.PLog;
import com.orange.w2paris.common.utiles.EmailHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.scribe.model.Verb;

/**
 * Fragment used to display and save user information.
 */
@EFragment
public class ProfileFragment extends PBaseFragment implements IResizeImageListener {

    /**
     * Log tag used for the upload error log and the save debug log.
     */
    private static final String TAG = "ProfileFragment";

    /**
     * Request parameter flagging a file upload
     */
    public static final String UPLOAD_FILE = "upload_file";

    @ViewById(R.id.spinner_countries)
    protected SpinnerWithCountries spinnerWithAllCountries;

    @ViewById(R.id.spinner_country_codes)
    protected Spinner spinnerCountryCodes;

    @ViewById(R.id.ivProfile)
    protected ImageView ivProfile;

    @ViewById(R.id.wivProfile)
    protected WebImageView wivProfile;

    /**
     * last name
     */
    @ViewById(R.id.et_lastName)
    protected EditText etLastName;

    /**
     * first name
     */
    @ViewById(R.id.et_firstName)
    protected EditText etFirstName;

    /**
     * phone
     */
    @ViewById(R.id.et_tel)
    protected PhoneNumberEditText etTel;

    /**
     * email
     */
    @ViewById(R.id.et_email)
    protected EditText etEmail;

    /**
     * Adresse
     */
    @ViewById(R.id.et_addresse)
    protected EditText etAddresse;

    /**
     * City
     */
    @ViewById(R.id.et_city)
    protected EditText etCity;

    /**
     * Zip code
     */
    @ViewById(R.id.et_zipcode)
    protected EditText etZipCode;

    /**
     * user information
     */
    UserInfoModel userInfoModel;

    /**
     * Child indices passed to vsProfile.setDisplayedChild: 0 is the take-photo view and 1 is the
     * profile picture view.
     */
    private static final int VIEW_TAKE_PHOTO = 0;

    private static final int VIEW_PROFILE = 1;

    @ViewById(R.id.vsProfile)
    protected ViewSwitcher vsProfile;

    /**
     * Email as loaded in onCreate or last saved; on save, the model's email is overwritten only
     * when the field text differs from this value.
     */
    private String oldEmail;

    /**
     * Set by setUpToolBar during onCreateView; refreshContent calls setTitle on it from onResume,
     * so the view must be created before the fragment resumes.
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private ActionBar actionBar;

    private AbstractAppActivity parentActivity;

    public static ProfileFragment newInstance() {
        return new ProfileFragment_();
    }

    /**
     * Called only because onCreate enables it with setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.profile_menu, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, which is why oldEmail is guarded here; initViews fetches the model again
        // and substitutes an empty one.
        userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
        setHasOptionsMenu(true);

        if (null != userInfoModel) {
            oldEmail = userInfoModel.email;
        }
    }

    /**
     * The Up arrow is routed to the activity's back handling; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home: {
                getActivity().onBackPressed();
                retValue = true;
                break;
            }
            default: {
                retValue = super.onOptionsItemSelected(item);
                break;
            }
        }
        return retValue;
    }

    /**
     * The base fragment requires these network callbacks; this screen does nothing on connectivity
     * changes.
     */
    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing the country spinner first matters because refreshContent reads its selected
        // locale to derive the phone region.
        spinnerWithAllCountries.refresh();

        // Tracks the screen as "Profile-" followed by the system language constant.
        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s", "Profile", Constantes.LANGSYS));

        // Runs on every resume, so any unsaved edits in the fields are replaced with the model's
        // values.
        refreshContent();

    }

    /**
     * Shows the progress dialog and resizes the image at this file path to the profile dimension
     * resources; onAfterResize dismisses the dialog.
     */
    public void onActivityResultCalled(String pathToImage) {
        ((WtpAbstractAppActivity) getActivity()).showProgressDialog();
        final PResizeImageTask resizeImageTask = new PResizeImageTask(getActivity(), pathToImage, getResources().getDimensionPixelSize(R.dimen.dm_image_profil_width), getResources().getDimensionPixelSize(R.dimen.dm_image_profil_height), this);
        resizeImageTask.execute();

    }

    /**
     * Same as the path variant, but reads the image from a content Uri.
     */
    public void onActivityResultCalled(Uri sourceUri) {
        ((WtpAbstractAppActivity) getActivity()).showProgressDialog();
        final PResizeImageTask resizeImageTask = new PResizeImageTask(getActivity(), sourceUri, getResources().getDimensionPixelSize(R.dimen.dm_image_profil_width), getResources().getDimensionPixelSize(R.dimen.dm_image_profil_height), this);
        resizeImageTask.execute();
    }

    /**
     * Returns without sending when the file does not exist, for example when onResizeProcess got a
     * null bitmap and cached nothing. Otherwise sends a multipart POST with upload_file=1 and the
     * file as image_file. A FileNotFoundException from attaching the file is only logged.
     */
    protected void sendAvatarToServer(String pathToFile) {
        final File photoFile = new File(pathToFile);
        if (!photoFile.exists()) {
            return;
        }

        try {
            WTPFileUploadRequest wtpFileUploadRequest = new WTPFileUploadRequest(getActivity(), Verb.POST, (WtpAbstractAppActivity) getActivity());

            RequestParams params = new RequestParams();
            params.put(UPLOAD_FILE, 1);
            params.put("image_file", photoFile);
            wtpFileUploadRequest.setParams(params);

            wtpFileUploadRequest.sendRequest();

        } catch (FileNotFoundException e) {
            PLog.e(TAG, "sendAvatarToServer", e);
        }
    }

    /**
     * Copies the model into every field. The toolbar title is set only when the first name is
     * non-empty: first name "A" and last name "B" give the title "A B".
     */
    private void refreshContent() {
        spinnerWithAllCountries.setSelectedLocale(userInfoModel.countryName);

        etFirstName.setText(userInfoModel.firstName);
        etLastName.setText(userInfoModel.lastName);
        if (!TextUtils.isEmpty(userInfoModel.firstName)) {
            collapsingToolbarLayout.setTitle(String.format("%s %s", userInfoModel.firstName, userInfoModel.lastName));
        }

        String region = spinnerWithAllCountries.getSelectedLocale().getCountry();
        PLog.d("region is " + region);

        // A code of 0 means unset, so it is derived from the selected country's region, e.g.
        // region "FR" is looked up in countryCodesMap. The map must contain the region because its
        // value is unboxed into the int field.
        if (userInfoModel.phoneNumberCountryCode == 0) {
            userInfoModel.phoneNumberCountryCode = Constantes.countryCodesMap.get(region);
        }
        // Selects the spinner position whose dialing code matches the model. If none matches the
        // selection is left unchanged, and if several match the last one wins.
        for (int i = 0; i < Constantes.countryCodes.length; i++) {
            if (Constantes.countryCodes[i] == userInfoModel.phoneNumberCountryCode) {
                spinnerCountryCodes.setSelection(i);
            }
        }

        String tel = userInfoModel.phone;
        etTel.setCountryCode(userInfoModel.phoneNumberCountryCode, false);
        etTel.setText(tel);

        // An empty model email leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(userInfoModel.email)) {
            etEmail.setText(userInfoModel.email);
        }

        etAddresse.setText(userInfoModel.address);
        etCity.setText(userInfoModel.city);
        etZipCode.setText(userInfoModel.zipCode);

        // Gender 1 checks male and 2 checks female. Each setChecked that changes a button's state
        // fires the listeners below and so also updates the gender field; null clears both
        // buttons.
        if (null != userInfoModel.gender) {
            female.setChecked(userInfoModel.gender == 2);
            male.setChecked(userInfoModel.gender == 1);
        } else {
            female.setChecked(false);
            male.setChecked(false);
        }
    }

    private RadioButton male, female;

    /**
     * Written by the radio listeners and copied into the model on save. Checking male gives 1 and
     * unchecking it gives 2; female is the mirror, so the last callback to fire decides. It stays
     * null if no button state ever changes.
     */
    public Integer gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_user_infos, container, false);

        // The save button is wired here rather than through the options menu.
        fragmentView.findViewById(R.id.tv_save).setOnClickListener(new OnSaveProfileClickedListener());

        // Must run before the fragment resumes because it assigns collapsingToolbarLayout, which
        // refreshContent uses.
        setUpToolBar(fragmentView);

        male = (RadioButton) fragmentView.findViewById(R.id.rdMale);
        female = (RadioButton) fragmentView.findViewById(R.id.rdFemale);

        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gender = isChecked ? 1 : 2;
            }
        });

        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gender = isChecked ? 2 : 1;
            }
        });

        return fragmentView;
    }


    /**
     * Runs after the generated subclass binds the views. Picture priority is the cached bitmap,
     * then the remote avatar URI. The take-photo view is forced only when there is no cached image
     * and no model. With a model but no avatar the switcher keeps its layout default.
     */
    @AfterViews
    protected void initViews() {

        wivProfile.getInernalImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap profileImage = WtpAbstractHomeActivity.imageCache.getBitmap("profile_image");
        if (profileImage != null) {
            wivProfile.getInernalImageView().setImageBitmap(profileImage);
            wivProfile.showNext();
            vsProfile.setDisplayedChild(VIEW_PROFILE);
        } else {
            if (userInfoModel != null) {
                if (userInfoModel.avatar != null && userInfoModel.avatar.imageUri != null) {
                    vsProfile.setDisplayedChild(VIEW_PROFILE);
                    wivProfile.setImageUrl(userInfoModel.avatar.imageUri);
                    wivProfile.loadImage();
                }
            } else {
                vsProfile.setDisplayedChild(VIEW_TAKE_PHOTO);
            }
        }

        // Replaces a null model with an empty one so the spinner listeners, save and
        // refreshContent can dereference it without checks.
        userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
        if (userInfoModel == null) {
            userInfoModel = new UserInfoModel();
        }

        spinnerWithAllCountries.setAttachedActivity((WtpAbstractAppActivity) getActivity());
        // A country choice fills in the dialing code if it is still unset, records the country
        // name and saves the model at once, without waiting for the save button.
        spinnerWithAllCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userInfoModel.phoneNumberCountryCode == 0) {
                    String region = spinnerWithAllCountries.getSelectedLocale().getCountry();
                    userInfoModel.phoneNumberCountryCode = Constantes.countryCodesMap.get(region);
                }
                userInfoModel.countryName = spinnerWithAllCountries.getSelectedCountryName(position);
                UserInfoModel.save(userInfoModel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerCountryCodes.setAdapter(new WtpCountryCodeAdapter(getActivity(), Constantes.countryCodes));
        // A dialing code choice updates the phone field and the in-memory model, but it reaches
        // storage only on a later save or a country change.
        spinnerCountryCodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etTel.setCountryCode(Constantes.countryCodes[position], true);
                userInfoModel.phoneNumberCountryCode = Constantes.countryCodes[position];
                PLog.d("country code is " + Constantes.countryCodes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * When clicked on save button
     * Send command to save user information
     */
    private class OnSaveProfileClickedListener implements View.OnClickListener {

        /**
         * An invalid email shows an error on the field and stops before tracking, saving or
         * sending anything.
         */
        @Override
        public void onClick(View view) {
            String emailAddress = etEmail.getText().toString();
            if (!EmailHelper.isValidEmail(emailAddress)) {
                etEmail.setError(getString(R.string.msg_email_not_valid));
                return;
            }
            TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s", "Profile", "save", Constantes.LANGSYS));

            // The constructor branch does not receive gender, so a newly built model keeps the
            // constructor's default gender.
            if (userInfoModel == null) {
                userInfoModel = new UserInfoModel(etFirstName.getText().toString(), etLastName.getText().toString(), etTel.getText().toString(), emailAddress, etAddresse.getText().toString(), etZipCode.getText().toString(), etCity.getText().toString(), spinnerWithAllCountries.getSelectedLocale().getDisplayCountry());
            } else {
                userInfoModel.firstName = etFirstName.getText().toString();
                userInfoModel.gender = gender;
                userInfoModel.lastName = etLastName.getText().toString();
                userInfoModel.phone = etTel.getText().toString();
                // Skips reassigning when the email is unchanged, then records the new value so the
                // next comparison uses it.
                if (!emailAddress.equals(oldEmail)) {
                    userInfoModel.email = emailAddress;
                    oldEmail = emailAddress;
                }
                userInfoModel.address = etAddresse.getText().toString();
                userInfoModel.city = etCity.getText().toString();
                userInfoModel.zipCode = etZipCode.getText().toString();
                // Stores the locale's display name here, while the country spinner listener stores
                // getSelectedCountryName(position) instead.
                userInfoModel.countryName = spinnerWithAllCountries.getSelectedLocale().getDisplayCountry();
            }
            // Both branches get the ISO region code of the selected locale.
            userInfoModel.countryCode = spinnerWithAllCountries.getSelectedLocale().getCountry();

            // The model is saved locally before the PUT, so local data is updated even if the
            // request fails. The request body is the password-free JSON, which is also logged.
            UserInfoModel.save(userInfoModel);
            WTPUserInfoRequest wtpUserInfoRequest = new WTPUserInfoRequest(getActivity(), Verb.PUT, null, (WtpAbstractAppActivity) getActivity());
            PLog.d(TAG, "user info is " + userInfoModel.toCustomJsonStringWithoutPassword());
            wtpUserInfoRequest.addJsonStringBody(userInfoModel.toCustomJsonStringWithoutPassword());
            wtpUserInfoRequest.sendRequest();
        }
    }

    /**
     * Shows the resized bitmap in both image views, then uploads the cache file for the key used
     * in onResizeProcess, and finally dismisses the dialog opened by onActivityResultCalled.
     */
    @Override
    public void onAfterResize(Bitmap bitmap) {
        ivProfile.setImageBitmap(bitmap);

        wivProfile.getInernalImageView().setImageBitmap(bitmap);

        String pathToFile = WtpAbstractHomeActivity.imageCache.getDiskCacheDirectory() + File.separator + "profile_image";
        sendAvatarToServer(pathToFile);

        ((WtpAbstractAppActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onPreResize() {

    }

    /**
     * Stores the bitmap as a byte array in the image cache under "profile_image". A null bitmap
     * stores nothing, so the later upload finds no file and returns.
     */
    @Override
    public void onResizeProcess(Bitmap bitmap) {
        if (bitmap != null) {
            byte[] b = BitmapHelper.convertToByteArray(bitmap);
            WtpAbstractHomeActivity.imageCache.put("profile_image", b);
        }
    }

    /**
     * Requires the host activity to be an AbstractAppActivity. Installs this layout's toolbar as
     * its support action bar and enables Up only when the action bar is non-null.
     */
    public void setUpToolBar(View view) {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        parentActivity = (AbstractAppActivity) getActivity();
        parentActivity.setSupportActionBar(toolBar);
        actionBar = parentActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Handles the home item with a back press and returns false for the others so they are not
        // consumed here.
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean retValue;

                switch (item.getItemId()) {
                    case android.R.id.home: {
                        parentActivity.onBackPressed();
                        retValue = true;
                        break;
                    }
                    default: {
                        retValue = false;
                        break;
                    }
                }
                return retValue;
            }
        });
    }
}
