/*
 * Hosts the profile screen: on creation it attaches one profile fragment to the home layout's
 * container, reusing any copy already registered under the fragment's class name. Tapping the
 * profile photo opens a bottom sheet offering a gallery pick or a camera capture. Both are started
 * for a result, and onActivityResult hands the fragment either the fixed cache file path or the
 * picked Uri. The logout menu action sends a tracking screen and clears web view cookies. When
 * online, it then either deletes the push subscription behind a progress dialog or calls
 * onUserLogout directly.
 */
package com.orange.w2paris.activites.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.WtpAbstractHomeActivity;
import com.orange.w2paris.activites.WtpNoToolBarActivity;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.viewHelpers.WebViewHelper;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;
import com.orange.w2paris.fragments.user.ProfileFragment;
import com.orange.w2paris.networks.WTPPushRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

import java.io.File;

import org.scribe.model.Verb;

public class WtpProfileActivity extends WtpNoToolBarActivity implements DialogInterface.OnClickListener {
    private static final String TAG = "WtpProfileActivity";

    private ProfileFragment profileFragment;

    /**
     * The logout item is handled here and consumed with true; every other item falls through to
     * the parent's handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean value;
        if (R.id.action_logout == item.getItemId()) {
            onLogoutClick(item);
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        addProfile();
    }


    public void addProfile() {
        // After the activity is recreated the fragment manager may already hold the restored
        // fragment under this tag, so it is looked up first to avoid adding a second copy on top.
        profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
        if (profileFragment == null) {
            profileFragment = ProfileFragment.newInstance();
            // Not put on the back stack, so pressing Back does not pop the profile and leave the
            // container empty.
            changeMainContent(profileFragment, false, ProfileFragment.class.getName(), getSupportFragmentManager());
        }
    }

    public void onLogoutClick(MenuItem item) {

        // The screen name is "Settings-Logout-" followed by the system language constant.
        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s", "Settings", "Logout", Constantes.LANGSYS));
        // Cookies are removed before the connectivity check, so they are cleared even when logout
        // cannot continue offline.
        WebViewHelper.getInstance().removeWebViewCookies(this);
        if (Connectivity.isConnected(this)) {
            PushNotificationInfoModel pushNotificationInfoModel = PushNotificationInfoModel.getInstance(this,
                    PushNotificationInfoModel.class.getSimpleName());
            // A stored push model means a subscription exists server-side, so a DELETE request to
            // the notification base URL is sent and a progress dialog shown; with no model, logout
            // goes straight to onUserLogout.
            if (pushNotificationInfoModel != null) {
                WTPPushRequest wtpPushRequest = new WTPPushRequest(this, Verb.DELETE, Constantes.URL_BASE_NOTIFICATION,
                        this);
                wtpPushRequest.deletePushSubscription();
                showProgressDialog();
            } else {
                onUserLogout();
            }
        } else {
            // Offline, only a toast is shown and onUserLogout is not called.
            Toast.makeText(this, getString(R.string.erroe_no_connection), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * add is used rather than replace, so fragments already in the container stay;
     * executePendingTransactions makes the new fragment findable by its tag as soon as this method
     * returns.
     */
    public void changeMainContent(Fragment fragment, boolean addToBackStack,
                                  String tag, FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        fm.executePendingTransactions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constantes.CAMERA_RESULT: {
                PLog.d(TAG, "picture taken");

                // The camera result carries no data, so the path is rebuilt; it must match the
                // EXTRA_OUTPUT file given when the capture was started.
                String capturedImageFilePath = WtpAbstractHomeActivity.imageCache.getDiskCacheDirectory() + "/profile_image";
                // The fragment is notified only when the capture succeeded and the fragment
                // exists.
                if (profileFragment != null && resultCode == RESULT_OK) {
                    profileFragment.onActivityResultCalled(capturedImageFilePath);
                }
            }
            break;
            case Constantes.GALLERY_RESULT: {
                // This branch depends only on whether data is null; a null intent shows the
                // no-file toast.
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    if (profileFragment != null) {
                        profileFragment.onActivityResultCalled(selectedImageUri);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    public void showSettingDialog() {
        // The activity is the sheet's listener, so each tapped entry arrives in onClick with its
        // sheet_profile menu id as which.
        new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog).sheet(R.menu.sheet_profile).listener(this).show();

    }



    public void onProfilePhotoClicked(View view) {
        showSettingDialog();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which holds the menu item id from the bottom sheet; ids other than the two handled here
        // do nothing.
        switch (which) {

            case R.id.itemChoose: {
                PLog.d(TAG, "choose from gallery");
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, Constantes.GALLERY_RESULT);
            }
            break;
            case R.id.itemTakePhoto: {
                // Each capture targets the same file name in the disk cache directory, so a new
                // photo overwrites the previous one.
                String capturedImageFilePath = WtpAbstractHomeActivity.imageCache.getDiskCacheDirectory() + "/profile_image";
                File f = new File(capturedImageFilePath);
                Uri outputFileUri = Uri.fromFile(f);
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, Constantes.CAMERA_RESULT);
            }
            break;
            default:
        }
    }
}
