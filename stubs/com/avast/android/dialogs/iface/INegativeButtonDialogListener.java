/* Stand-in for avast android-styled-dialogs 2.x (not served): told of a press on the negative button. */
package com.avast.android.dialogs.iface;

public interface INegativeButtonDialogListener {

	void onNegativeButtonClicked(int requestCode);
}
