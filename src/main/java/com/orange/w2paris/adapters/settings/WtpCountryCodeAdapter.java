/*
 * Shows international dialling codes in a spinner, each code drawn as its number with a country
 * flag on the left. A static table maps each code to a flag drawable. Both the closed spinner view
 * and the drop-down rows are built by one shared method.
 */
package com.orange.w2paris.adapters.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.w2paris.R;

import java.util.HashMap;
import java.util.Map;

public class WtpCountryCodeAdapter extends ArrayAdapter<Integer> {

    /**
     * Keys are dialling codes such as 33 or 966, and values are drawable resource ids; any code
     * given to the adapter must have an entry here.
     */
    public static Map<Integer, Integer> mapCountryTele;

    static {
        mapCountryTele = new HashMap<>(5);
        mapCountryTele.put(33, R.drawable.flag_fr);
        mapCountryTele.put(1, R.drawable.flag_us);
        mapCountryTele.put(44, R.drawable.flag_gb);
        mapCountryTele.put(82, R.drawable.flag_kr);
        mapCountryTele.put(86, R.drawable.flag_cn);
        mapCountryTele.put(966, R.drawable.flag_sa);
    }

    public WtpCountryCodeAdapter(Context context, Integer[] objects) {
        super(context, R.layout.wtp_spinner_text, R.id.tvText, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createConvertView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createConvertView(position, convertView, parent);
    }


    /**
     * A new row is inflated on every call and convertView is never reused. For item 44 the text
     * becomes "44" with the flag_gb drawable at its left. A code missing from the table makes get
     * return null, and unboxing that into int throws NullPointerException.
     */
    protected View createConvertView(int position, @Nullable View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wtp_spinner_text, parent, false);

        TextView tvNumber = (TextView) view.findViewById(R.id.tvText);
        tvNumber.setText("" + String.valueOf(getItem(position)));
        int resourceId = mapCountryTele.get(getItem(position));
        tvNumber.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(resourceId), null, null, null);
        tvNumber.setCompoundDrawablePadding(10);

        return view;
    }
}
