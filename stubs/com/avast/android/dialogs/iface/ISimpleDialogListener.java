/* Stand-in for avast android-styled-dialogs 2.x (not served): told of a press on any button of a simple dialog. */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener extends IPositiveButtonDialogListener, INegativeButtonDialogListener {

	void onNeutralButtonClicked(int requestCode);
}
