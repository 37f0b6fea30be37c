/*
 * Spinner adapter that shows any array of values in the shared spinner text layout, writing each
 * value's text into its tvText view.
 */
package com.orange.w2paris.adapters.settings;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.orange.w2paris.R;

public class WtpSpinnerAdapter<T> extends ArrayAdapter {

    public WtpSpinnerAdapter(Context context, T[] objects) {
        super(context, R.layout.wtp_spinner_text, R.id.tvText, objects);
    }
}
