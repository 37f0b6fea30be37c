/*
 * Shows a text field that checks its own digits as a national phone number under a calling code
 * set from outside, and rewrites valid input in a normalized form. Each edit reaches
 * afterTextChanged, which calls checkPhoneNumber unless the text equals currentNumber.
 * setCountryCode changes the code for later checks and can recheck the current text at once.
 */
package com.orange.w2paris.common.views.textviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.w2paris.R;
import com.lorvotor.common.utiles.PLog;

import org.apache.commons.lang3.StringUtils;

public class PhoneNumberEditText extends EditText{
    private static final String TAG="PhoneNumberEditText";
	private static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
	private Context context;

    /**
     * Last text this view wrote back as valid; null until the first valid number is found.
     */
    private String currentNumber;
    /**
     * Calling code used for every check; it stays 0 until setCountryCode is called.
     */
    private int countryCode;

    public PhoneNumberEditText(Context context) {
		super(context);
		init(context);
	}

	public PhoneNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		this.context = context;
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				return;
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                PLog.d(TAG,"onTextChanged called");


			}

			@Override
			public void afterTextChanged(Editable editable) {
                PLog.d(TAG,"afterTextChanged called with text "+editable.toString());
                PLog.d(TAG,"currentNumber is "+((currentNumber!=null)?currentNumber:""));
                // Text equal to currentNumber is what checkPhoneNumber itself just wrote with
                // setText, so skipping it stops the check from running again on its own output.
                if ( (currentNumber==null) || ( editable.toString().compareTo(currentNumber) != 0 )){
                    checkPhoneNumber(editable.toString(),countryCode);
                }
			}
		};
		addTextChangedListener(textWatcher);
	}

	public void setCountryCode(int code,boolean checkNumber){
        countryCode=code;
        if (checkNumber){
            checkPhoneNumber(getText().toString(),countryCode);
        }
	}
    /**
     * Returns the input without spaces, or the digits of the national number when it is valid.
     * Only spaces are stripped, so dashes or a leading plus fail isNumeric and get the generic
     * error.
     */
    public String checkPhoneNumber(String phoneNumber,int countryCode){
        String formattedPhoneNumber=phoneNumber.replaceAll(" ","");
        PLog.d(TAG,"checkPhoneNumber called");
        try {
            if (StringUtils.isNumeric(formattedPhoneNumber)){
                Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber().setCountryCode(countryCode);
                // parseLong drops leading zeros: with code 33, "06 12 34 56 78" becomes 612345678,
                // which is the value validated and, if valid, written back.
                number.setNationalNumber(Long.parseLong(formattedPhoneNumber));
                if (!phoneNumberUtil.isValidNumber(number)){
                    PLog.d(TAG,"not a phone number with phoneNumber "+formattedPhoneNumber+"\n with countryCode "+countryCode);
                    setError(getContext().getString(R.string.str_phone_number_not_valid));
                }
                else{
                    formattedPhoneNumber=""+number.getNationalNumber();
                    PLog.d(TAG,"valid formatted number is "+formattedPhoneNumber);
                    // Set before setText so the resulting afterTextChanged sees matching text and
                    // returns without checking.
                    currentNumber=formattedPhoneNumber;
                    setText(formattedPhoneNumber);
                    // Puts the cursor after the rewritten digits.
                    setSelection(formattedPhoneNumber.length());
                    setError(null);
                }
            }
            else {
                setError("not a valid phone number");
            }
        } catch (Exception e) {
            PLog.e(TAG,"checkPhoneNumber()",e);
        }finally {
            return formattedPhoneNumber;
        }
    }
}
