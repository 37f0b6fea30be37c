/*
 * Lets the user pick a subject, type a message and an optional booking code, then hands them to
 * WtpContactEditActivity as a JSON-encoded ContactFormModel. The subject labels shown and the
 * values sent to the server are parallel arrays indexed by the spinner position. The launching
 * intent can preselect a subject through a 1-based contact_type and can supply an item id. The
 * contact form is started for a result, and this screen finishes when that result is RESULT_OK, so
 * both close together after a send.
 */
package com.orange.w2paris.activites.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.WtpSubActivity;
import com.orange.w2paris.adapters.settings.WtpSpinnerAdapter;
import com.orange.w2paris.data.models.contact.ContactFormModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.lorvotor.common.utiles.PLog;
import com.utiles.EditTextHelper;

/**
 * Activity where the user picks a subject and writes the message before filling in the contact form
 */
public class WtpSubjectEditActivity extends WtpSubActivity {

    /**
     * Request code matched in onActivityResult, so only the contact form's result can close this
     * screen.
     */
    public static final int REQUEST_CODE_CONTACT_FORM = 21;
    protected EditText etMessage;
    protected String[] subjects;
    /**
     * Must match subjects in order and length, because selectedSubject indexes both arrays.
     */
    protected String[] subjectsServer;
    protected Spinner spinnerSubject;
    protected int selectedSubject;
    protected TextView tvLengthIndicator;
    protected EditText etOrderId;

    protected ContactFormModel contactFormModel;
    protected int contactType;

    /**
     * Read from the application's resources when the class initializes, so
     * RoaminApplication.appContext must already be set by then.
     */
    protected static final int MAX_TEXT = RoaminApplication.appContext.getResources().getInteger(R.integer.dm_max_message_length);

    protected String itemId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout.setLayoutResource(R.layout.layout_subject_edit);//set specific layout resource
        subjects = getResources().getStringArray(R.array.subjects);
        subjectsServer = getResources().getStringArray(R.array.subjects_server);
        if(getIntent()!=null){
            // 0 means no preset subject; any other value is a 1-based subject position.
            contactType = getIntent().getIntExtra("contact_type",0);
            itemId = getIntent().getStringExtra("itemObeject_id");
        }
        initViews(mainLayout.inflate());//here we inflate our resource inside the content area
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    protected void initViews(View rootView){
        spinnerSubject = (Spinner) rootView.findViewById(R.id.spinnerSubject);
        tvLengthIndicator = (TextView) rootView.findViewById(R.id.tvLengthIndicator);
        etMessage = (EditText) rootView.findViewById(R.id.etMessage);
        etMessage.setSelection(0);
        etOrderId = (EditText)rootView.findViewById(R.id.etOrderId);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String entredString = s.toString();
                // Updated after every edit: 12 typed characters show "(12/" followed by MAX_TEXT
                // and ")".
                tvLengthIndicator.setText(String.format("(%s/%s)", entredString.length(),MAX_TEXT));
            }
        });

        BaseAdapter adapter = new WtpSpinnerAdapter<String>(this,subjects);
        spinnerSubject.setAdapter(adapter);
        selectedSubject = 0;
        if(contactType!=0){
            // contactType 3 selects position 2. selectedSubject then follows through the listener
            // when the spinner reports the selection.
            spinnerSubject.setSelection(contactType -1);
        }
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSubject = position;
                PLog.d("MainActivity","selected subject:"+selectedSubject);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void onNextClick(View view){
        if(checkFields()){
            contactFormModel =new ContactFormModel();
            contactFormModel.message = etMessage.getText().toString();
            // The server-side value at the same index as the label shown in the spinner.
            contactFormModel.subject = subjectsServer[selectedSubject];
            contactFormModel.item = new AbstractItemObject();
            // The booking code may be empty, since checkFields validates only the message.
            contactFormModel.bookingCode = etOrderId.getText().toString();
            // itemId is null when the launching intent had no such extra.
            contactFormModel.item.setItemId(itemId);
            //go on to the contact form
            Intent intent = new Intent(WtpSubjectEditActivity.this,WtpContactEditActivity.class);
            // WtpContactEditActivity reads this extra under the same key and rebuilds the model
            // from the JSON.
            intent.putExtra(ContactFormModel.class.getSimpleName(), contactFormModel.toJsonString());
            startActivityForResult(intent, REQUEST_CODE_CONTACT_FORM);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CONTACT_FORM && resultCode == RESULT_OK){
            // The message was sent and the contact form asked to close, so this screen closes too.
            // A cancel leaves the user here with the message kept.
            finish();
        }
    }

    protected boolean checkFields() {
        String message = getString(R.string.error_field_required);
        // Only the message is required; the helper reports the error on the field when it fails.
        return  EditTextHelper.checkField(etMessage,message);
    }
}
