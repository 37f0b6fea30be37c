/*
 * Shows the contact form prefilled from the stored user profile, validates it and posts the
 * contact message. The ContactFormModel arrives as a JSON string extra from the subject screen, or
 * starts empty. The send handler copies the form into that model, adds the send time and, when
 * known, the location, then sends it. The response callback either closes the screen with
 * RESULT_OK, or first saves the typed details locally and PUTs them to the server when the save
 * box is checked and a token exists. The callbacks share contactFormModel, userInfoModel and
 * gender.
 */
package com.orange.w2paris.activites.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.WtpSubActivity;
import com.orange.w2paris.adapters.settings.WtpCountryCodeAdapter;
import com.orange.w2paris.common.services.WTPLocationService;
import com.orange.w2paris.common.views.textviews.PhoneNumberEditText;
import com.orange.w2paris.data.contact.SupplementaryInfoModel;
import com.orange.w2paris.data.models.contact.ContactFormModel;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.WTPUserInfoRequest;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.contact.WtpContactMessageRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;
import com.utiles.EditTextHelper;
import com.orange.w2paris.common.utiles.EmailHelper;

import org.scribe.model.Verb;

/**
 * Activity with the contact form: collects the user's details and sends the contact message
 */
public class WtpContactEditActivity extends WtpSubActivity {

    protected PhoneNumberEditText etTel;
    private EditText tvEmail;
    /**
     * Gender code sent with the message: 1 for male, 2 for female, 0 until one of the radio
     * listeners has fired.
     */
    private int gender;

    public ContactFormModel contactFormModel;

    private RadioGroup rgGender;
    private RadioButton rbMale,rbFemale;
    private EditText tvLastName;
    private EditText tvFirstName;
    private Spinner spinnerCountryCodes;
    private CheckBox cbSaveInfo;

    //user info model, to fill in the form fields
    private UserInfoModel userInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout.setLayoutResource(R.layout.layout_contact_activity);//set specific layout resource
        // The extra key is the class's simple name, the same key WtpSubjectEditActivity uses when
        // it starts this screen. An absent or empty extra yields a fresh model, so subject and
        // message stay unset.
        String jsonString = getIntent().getStringExtra(ContactFormModel.class.getSimpleName());
        userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
        if(!TextUtils.isEmpty(jsonString)){
            contactFormModel = (ContactFormModel) ContactFormModel.getInstanceFromJsonString(jsonString,ContactFormModel.class);
        }else{
            contactFormModel = new ContactFormModel();
        }

        // Views are set up only after the model exists, because the spinner listener registered in
        // fillFields writes into contactFormModel.
        initViews(mainLayout.inflate());//here we inflate our resource inside the content area
    }

    @Override
    protected int getMenuLayoutId() {
        return R.menu.menu_contact;
    }

    private void initViews(View rootView){
        tvFirstName = (EditText) rootView.findViewById(R.id.tvFirstName);
        tvLastName = (EditText) rootView.findViewById(R.id.tvLastName);
        tvEmail = (EditText) rootView.findViewById(R.id.tvEmail);
        etTel = (PhoneNumberEditText) rootView.findViewById(R.id.et_tel);
        spinnerCountryCodes = (Spinner) rootView.findViewById(R.id.spinner_country_codes);
        rbMale = (RadioButton) rootView.findViewById(R.id.rdMale);
        rbFemale = (RadioButton) rootView.findViewById(R.id.rdFemale);
        cbSaveInfo = (CheckBox) rootView.findViewById(R.id.cbSaveInfo);
        // With no access token there is no account to update, so the save option is hidden and
        // unchecked, which sends onGetResponse down the plain return path.
        if(!WTPAccessTokenModel.getInstance(this).isAccessToken){//if we are not yet connected
            cbSaveInfo.setVisibility(View.GONE);
            cbSaveInfo.setChecked(false);
        }
        rgGender = (RadioGroup) rootView.findViewById(R.id.rgGender);

        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener fires on both check and uncheck, and the female listener mirrors
                // this one, so gender follows whichever callback ran last.
                gender = isChecked ? 1 : 2;
            }
        });
        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gender = isChecked ? 2 : 1;
            }
        });
        // This is the same singleton already held in userInfoModel.
        fillFields(UserInfoModel.getInstance(RoaminApplication.appContext));

    }

    /**
     * Fill the fields of the form
     * @param userInfo
     */
    private void fillFields(UserInfoModel userInfo) {
        //fill the country code spinner
        spinnerCountryCodes.setAdapter(new WtpCountryCodeAdapter(WtpContactEditActivity.this,Constantes.countryCodes));
        // Any selection, including the setSelection call below, pushes that code into the phone
        // field and the model. The position indexes Constantes.countryCodes, the same array that
        // backs the adapter.
        spinnerCountryCodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etTel.setCountryCode(Constantes.countryCodes[position], true);
                contactFormModel.phoneNumberCountryCode = Constantes.countryCodes[position];
                PLog.d("country code is "+Constantes.countryCodes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (userInfo != null) {
            tvFirstName.setText(userInfo.firstName);
            tvLastName.setText(userInfo.lastName);
            tvEmail.setText(userInfo.email);
            // setChecked fires the listeners registered in initViews, so gender is seeded from the
            // profile. A null or unknown profile gender leaves both buttons unchecked and gender
            // at 0.
            rbMale.setChecked(userInfo.gender != null && 1 == userInfo.gender);
            rbFemale.setChecked(userInfo.gender != null && 2 == userInfo.gender);
            etTel.setText(userInfo.phone);
            etTel.setCountryCode(userInfo.phoneNumberCountryCode, false);
            // Linear search for the profile's code. With no match the spinner keeps its default
            // position; if a code appears twice, the last index wins.
            for (int i = 0; i < Constantes.countryCodes.length; i++)
                if (Constantes.countryCodes[i].intValue() == userInfo.phoneNumberCountryCode)
                    spinnerCountryCodes.setSelection(i);
        }
    }

    public void onSendMessageClick(View view){
        if("release".equals("integration"))//we don't yet support this method in integration server
            return;
        // When a field fails validation, nothing is sent and no dialog appears; the error shows on
        // the field instead.
        if(checkFields()){
            contactFormModel.gender = gender;
            contactFormModel.firstName = tvFirstName.getText().toString();
            contactFormModel.lastName = tvLastName.getText().toString();
            contactFormModel.phone = etTel.getText().toString();
            contactFormModel.email = tvEmail.getText().toString();
            // The adapter is built from Constantes.countryCodes, so the selected item is the
            // Integer code itself.
            contactFormModel.phoneNumberCountryCode = (Integer) spinnerCountryCodes.getSelectedItem();
            // Unix time in whole seconds, truncated: 12,345 ms gives 12.
            contactFormModel.encounteredOn = (int) (System.currentTimeMillis()/1000);
            contactFormModel.prefferredLanguage = Constantes.LANGSYS;

            SupplementaryInfoModel supplementaryInfoModel = new SupplementaryInfoModel();

            if(WTPLocationService.currentUserLocation!=null){
                // Formatted as "latitude,longitude", so 1.5 and -2.25 give "1.5,-2.25". With no
                // current location, geolocation stays unset.
                supplementaryInfoModel.geolocation = String.format("%s,%s",WTPLocationService.currentUserLocation.getLatitude(),WTPLocationService.currentUserLocation.getLongitude());
            }

            contactFormModel.info = supplementaryInfoModel;


            WtpContactMessageRequest wtpContactMessageRequest = new WtpContactMessageRequest(this,this);
            // The body is the JSON of the object returned by getContactModelInstance, not
            // contactFormModel serialized directly.
            wtpContactMessageRequest.addJsonStringBody(contactFormModel.getContactModelInstance().toJsonString());
            wtpContactMessageRequest.sendRequest();
            // The dialog is dismissed in onGetResponse or onFailedToGetResponse.
            showProgressDialog();

        }
    }

    @Override
    public void onGetResponse(String responseData, Verb mode, int requestCode,String generatedUrl) {
        if(requestCode == AbstractWTPBaseRequest.REQUEST_TYPE_CONTACT_MESSAGE){//contact message sent
            // With save checked, the screen stays open until the user info PUT answers (the
            // USERINFO_REQUEST_TYPE branch). Otherwise it closes at once.
            if(cbSaveInfo.isChecked()){
                WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getWtpAccessToken(this);
                if(wtpAccessToken !=null){
                    userInfoModel.email = contactFormModel.email;
                    userInfoModel.gender = contactFormModel.gender;
                    userInfoModel.lastName = contactFormModel.lastName;
                    userInfoModel.firstName = contactFormModel.firstName;
                    userInfoModel.phoneNumberCountryCode = contactFormModel.phoneNumberCountryCode;
                    userInfoModel.phone = contactFormModel.phone;
                    // The profile is saved locally before the PUT, so the local copy holds the new
                    // details even if the request fails.
                    UserInfoModel.save(userInfoModel);//update user info
                    WTPUserInfoRequest wtpUserInfoRequest = new WTPUserInfoRequest(this, Verb.PUT,null,this);//update it to the server
                    PLog.d("MainActivity","user info is "+userInfoModel.toCustomJsonStringWithoutPassword());
                    // The password is left out, so the PUT body carries only profile fields.
                    wtpUserInfoRequest.addJsonStringBody(userInfoModel.toCustomJsonStringWithoutPassword());
                    wtpUserInfoRequest.sendRequest();
                }
            }else{
                returnToPrecedentActivity();
            }
            Toast.makeText(this,getString(R.string.str_message_sent),Toast.LENGTH_LONG).show();
        }else if(requestCode == AbstractWTPBaseRequest.USERINFO_REQUEST_TYPE){//user info saved on the server
            // The server now holds the profile, so the pending-sync flag is cleared and the
            // profile is saved again.
            userInfoModel.isToSynchronize = false;
            UserInfoModel.save(userInfoModel);
            returnToPrecedentActivity();
        }
        // Runs for every request code, including the contact message response that starts the PUT.
        dismissProgressDialog();
    }

    @Override
    public void onFailedToGetResponse(int failedStatusCode, String failedResponse, Verb mode,int requestCode) {
        // A failure only hides the dialog; the form keeps its contents so the user can send again.
        dismissProgressDialog();
    }


    protected void returnToPrecedentActivity(){
        //return to precedent activity
        Intent returnIntent = new Intent();
        // RESULT_OK is what makes WtpSubjectEditActivity finish as well when it receives this
        // result.
        returnIntent.putExtra("to_quit", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Check the validity of fields
     * @return
     */
    protected boolean checkFields() {
        boolean valide = false;
        String message = getString(R.string.error_field_required);
        String email = tvEmail.getText().toString();
        // The && chain stops at the first empty field, so only that field shows the required
        // error. The email format is checked only once all four fields are filled.
        if (EditTextHelper.checkField(tvFirstName,message) && EditTextHelper.checkField(tvLastName,message)&&EditTextHelper.checkField(tvEmail,message)
                && EditTextHelper.checkField(etTel,message)) {
            if (EmailHelper.isValidEmail(email)) {
                valide = true;
            } else {
                message = getString(R.string.email_not_correct);
                tvEmail.setError(message);
                tvEmail.requestFocus();
            }
        }
        return valide;
    }
}
