/* Stand-in for avast android-styled-dialogs 2.x (not served): a dialog with a spinning progress bar and a message. */
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.avast.android.dialogs.core.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

	protected static final String ARG_MESSAGE = "message";

	public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ProgressDialogBuilder(context, fragmentManager);
	}

	@Override
	protected Builder build(Builder builder) {
		LinearLayout progress = new LinearLayout(getActivity());
		progress.setGravity(Gravity.CENTER);
		progress.addView(new ProgressBar(getActivity()));
		builder.setView(progress);
		builder.setMessage(getArguments().getCharSequence(ARG_MESSAGE));
		return builder;
	}

	public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

		private CharSequence mMessage;

		protected ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, ProgressDialogFragment.class);
		}

		@Override
		protected ProgressDialogBuilder self() {
			return this;
		}

		public ProgressDialogBuilder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		@Override
		protected Bundle prepareArguments() {
			Bundle args = new Bundle();
			args.putCharSequence(ARG_MESSAGE, mMessage);
			return args;
		}
	}
}
