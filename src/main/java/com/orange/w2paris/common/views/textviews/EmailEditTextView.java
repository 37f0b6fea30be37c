/*
 * An EditText subclass that adds no behavior; each of its three constructors passes its arguments
 * straight to the matching EditText constructor.
 */
package com.orange.w2paris.common.views.textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmailEditTextView extends EditText{

	public EmailEditTextView(Context context) {
		super(context);
	}

	public EmailEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmailEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
