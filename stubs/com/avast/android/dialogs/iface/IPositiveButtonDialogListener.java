/* Stand-in for avast android-styled-dialogs 2.x (not served): told of a press on the positive button. */
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

	void onPositiveButtonClicked(int requestCode);
}
