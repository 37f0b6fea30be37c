/* Stand-in for avast android-styled-dialogs 2.x (not served): a dialog with title, message and positive/negative buttons. */
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

public class SimpleDialogFragment extends BaseDialogFragment {

	protected static final String ARG_TITLE = "title";
	protected static final String ARG_MESSAGE = "message";
	protected static final String ARG_POSITIVE_BUTTON = "positive_button";
	protected static final String ARG_NEGATIVE_BUTTON = "negative_button";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager, SimpleDialogFragment.class);
	}

	@Override
	protected Builder build(Builder builder) {
		Bundle args = getArguments();
		builder.setTitle(args.getCharSequence(ARG_TITLE));
		builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		if (args.getCharSequence(ARG_POSITIVE_BUTTON) != null) {
			builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (IPositiveButtonDialogListener listener : getDialogListeners(IPositiveButtonDialogListener.class)) {
						listener.onPositiveButtonClicked(mRequestCode);
					}
					dismiss();
				}
			});
		}
		// This stub offers no neutral button, so ISimpleDialogListener.onNeutralButtonClicked is
		// never called from here, unlike the library, whose builder also takes a neutral button
		// text.
		if (args.getCharSequence(ARG_NEGATIVE_BUTTON) != null) {
			builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (INegativeButtonDialogListener listener : getDialogListeners(INegativeButtonDialogListener.class)) {
						listener.onNegativeButtonClicked(mRequestCode);
					}
					dismiss();
				}
			});
		}
		return builder;
	}

	public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;

		protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends SimpleDialogFragment> clazz) {
			super(context, fragmentManager, clazz);
		}

		@Override
		protected SimpleDialogBuilder self() {
			return this;
		}

		public SimpleDialogBuilder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageResourceId) {
			return setMessage(mContext.getText(messageResourceId));
		}

		public SimpleDialogBuilder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
			return setPositiveButtonText(mContext.getText(textResourceId));
		}

		public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
			mPositiveButtonText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
			return setNegativeButtonText(mContext.getText(textResourceId));
		}

		public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
			mNegativeButtonText = text;
			return this;
		}

		@Override
		protected Bundle prepareArguments() {
			Bundle args = new Bundle();
			args.putCharSequence(ARG_TITLE, mTitle);
			args.putCharSequence(ARG_MESSAGE, mMessage);
			args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
			args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
			return args;
		}
	}
}
