/*
 * Spinner that lists country names and maps the selected name back to a Locale. refresh rebuilds
 * the list. With an attached activity it shows getCountryList() names in the activity's myLocale.
 * Without one it shows the static locales in the default locale, skipping blank and duplicate
 * names. Either way the names are sorted case-insensitively and a new adapter is set.
 * getSelectedLocale matches names displayed in the activity's locale, so the activity must be
 * attached and the display languages must agree.
 */
package com.orange.w2paris.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.orange.w2paris.adapters.settings.WtpSpinnerAdapter;
import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public abstract class AbstractSpinnerWithCountries extends Spinner {

    private static final String TAG = "SpinnerWithAllCountries";
    private WtpAbstractAppActivity attachedActivity;

    public static final Locale arabricLocale = new Locale("ar", "SA");
    /**
     * A public, mutable static array shared by all instances; SpinnerWithCountries returns it as
     * its country list.
     */
    public static Locale[] locales = {Locale.FRANCE, Locale.CHINA, Locale.UK, Locale.US, Locale.KOREA, arabricLocale};


    ArrayList<String> countries = new ArrayList<String>();
    private Context context;


    public AbstractSpinnerWithCountries(Context context) {
        super(context);
        this.context = context;
    }

    public AbstractSpinnerWithCountries(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbstractSpinnerWithCountries(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setAttachedActivity(WtpAbstractAppActivity attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    public Locale getSelectedLocale() {
        String countryName = (String)getSelectedItem();

        for (Locale locale : locales){

            // attachedActivity is dereferenced here, so it must be set. Null is returned when no
            // name matches, for example when the list was built in the default locale and that
            // locale displays a different name.
            if (locale.getDisplayCountry(attachedActivity.myLocale).equals(countryName)) {
                PLog.d(TAG, "selected country Name is " + countryName);
                return locale;
            }
        }
        return null;
    }

    public String getSelectedCountryName(int i) {
        // Indexes the sorted list, so i is a spinner position.
        return countries.get(i);
    }


    public void setSelectedLocale(String countryName) {
        String temp;
        for (int i = 0; i < countries.size(); i++) {
            temp = countries.get(i);
            if(temp.equals(countryName)) {
                setSelection(i);
                return;
            }
        }

        // An unknown name falls back to the first entry.
        setSelection(0);
    }


    public void refresh() {
        PLog.d(TAG, "refresh on SpinnerWithCountries called");

        countries.clear();

        if(attachedActivity != null)
            addCountryToSpinner();
        else {
            for (Locale loc : locales) {
                String country = loc.getDisplayCountry();
                // Skips blanks, such as the empty name of a locale with no country, and
                // duplicates.
                if (country.length() > 0 && !countries.contains(country)) {
                    countries.add(country);
                }
            }
        }

        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
        WtpSpinnerAdapter adapter = new WtpSpinnerAdapter<String>(context, countries.toArray(new String[countries.size()]));
        setAdapter(adapter);


    }

    public abstract Locale[] getCountryList();
    private void addCountryToSpinner(){
        for (Locale locale :getCountryList()){

            // Unlike the fallback branch, this adds names without filtering blanks or duplicates.
            countries.add(locale.getDisplayCountry(attachedActivity.myLocale));
        }

    }

}
