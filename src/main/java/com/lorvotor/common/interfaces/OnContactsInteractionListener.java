/*
 * Callback contract through which a contacts screen reports a chosen contact, toggled email
 * addresses and a cleared selection.
 */
package com.lorvotor.common.interfaces;

import android.net.Uri;

public interface OnContactsInteractionListener {

	public void onContactSelected(Uri contactUri);

	public void onEmailSelected(String email);

	public void onEmailDeselected(String email);

	public void onSelectionCleared();
}
