/*
 * Builds the settings screen and maps the stored language code to a language spinner position.
 */
package com.orange.w2paris.fragments;

import java.util.Locale;

import org.androidannotations.annotations.EFragment;

@EFragment
public class SettingFragment extends AbstractSettingFragment {
	public static SettingFragment getFragment() {
		// Returning the generated subclass lets the annotation processor's injected code run.
		return new SettingFragment_();
	}

    @Override
    protected void initMultiLanguagesSupport(String currentSelectedLanguage) {
        // Locale constants supply two-letter codes, so "fr" selects 2; null or any unlisted code
        // falls through to 0.
        if (Locale.UK.getLanguage().equals(currentSelectedLanguage))
            spinnerLanguage.setSelection(1);
        else if (Locale.FRANCE.getLanguage().equals(currentSelectedLanguage))
            spinnerLanguage.setSelection(2);
        else if (Locale.KOREA.getLanguage().equals(currentSelectedLanguage)) {
            spinnerLanguage.setSelection(3);
        } else if (Locale.CHINA.getLanguage().equals(currentSelectedLanguage)) {
            spinnerLanguage.setSelection(4);
        } else {
            spinnerLanguage.setSelection(0);
        }
    }
}
