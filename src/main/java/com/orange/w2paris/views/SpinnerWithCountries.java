/*
 * Concrete country spinner that offers the shared static locales array, so its list and
 * getSelectedLocale's lookup use the same locales. The constructors pass straight through for
 * creation in code or from a layout.
 */
package com.orange.w2paris.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class SpinnerWithCountries extends AbstractSpinnerWithCountries {

    public SpinnerWithCountries(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpinnerWithCountries(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWithCountries(Context context) {
        super(context);
    }

    @Override
    public Locale[] getCountryList() {
        return locales;
    }
}
