/* Stand-in for avast android-styled-dialogs 2.x (not served): a support DialogFragment whose content subclasses build with a Builder. */
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {

	protected int mRequestCode;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		// This stub themes the dialog with the platform's DeviceDefault dialog styles, whereas the
		// library applies dialog styles of its own.
		Dialog dialog = new Dialog(getActivity(), args.getBoolean(BaseDialogBuilder.ARG_USE_LIGHT_THEME)
				? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
		mRequestCode = getTargetFragment() != null ? getTargetRequestCode()
				: args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, BaseDialogBuilder.DEFAULT_REQUEST_CODE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return build(new Builder(inflater.getContext())).create();
	}

	protected abstract Builder build(Builder initialBuilder);

	/** The target fragment and the activity, those of them that implement the listener. */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
		List<T> listeners = new ArrayList<>(1);
		if (listenerInterface.isInstance(getTargetFragment())) {
			listeners.add((T) getTargetFragment());
		} else if (listenerInterface.isInstance(getActivity())) {
			listeners.add((T) getActivity());
		}
		return listeners;
	}

	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private CharSequence mPositiveButtonText;
		private View.OnClickListener mPositiveButtonListener;
		private CharSequence mNegativeButtonText;
		private View.OnClickListener mNegativeButtonListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		public View create() {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
			LinearLayout content = new LinearLayout(mContext);
			content.setOrientation(LinearLayout.VERTICAL);
			if (mTitle != null) {
				TextView title = new TextView(mContext);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				title.setPadding(padding, padding, padding, 0);
				title.setText(mTitle);
				content.addView(title);
			}
			if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setPadding(padding, padding, padding, padding);
				message.setText(mMessage);
				content.addView(message);
			}
			if (mView != null) {
				content.addView(mView);
			}
			if (mPositiveButtonText != null || mNegativeButtonText != null) {
				LinearLayout buttons = new LinearLayout(mContext);
				buttons.setGravity(Gravity.END);
				addButton(buttons, mNegativeButtonText, mNegativeButtonListener);
				addButton(buttons, mPositiveButtonText, mPositiveButtonListener);
				content.addView(buttons);
			}
			return content;
		}

		private void addButton(LinearLayout buttons, CharSequence text, View.OnClickListener listener) {
			if (text != null) {
				Button button = new Button(mContext, null, android.R.attr.borderlessButtonStyle);
				button.setText(text);
				button.setOnClickListener(listener);
				buttons.addView(button);
			}
		}
	}
}
