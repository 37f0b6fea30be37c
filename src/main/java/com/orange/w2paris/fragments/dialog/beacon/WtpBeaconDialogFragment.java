/*
 * Shows a dialog with no back press or outside-touch cancel for a beacon enter or leave event. It
 * loads the related item from the session DAO and fills the message and image from that beacon's
 * in or out message. The static show method creates the fragment, stores the activity and
 * notification model on it, and displays it only while the activity is running. build later reads
 * those stored fields, so they must be set before the dialog is built. A checkbox lets the user
 * ask to ignore the item, and its state is recorded into the ignored-item config when Ignore is
 * pressed or when afterViewClicked is called back.
 */
package com.orange.w2paris.fragments.dialog.beacon;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.common.interfaces.AfterViewClickedInterface;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.orange.w2paris.data.models.beacon.Beacon;
import com.orange.w2paris.data.models.beacon.WtpBeaconNotificationModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.listeners.ItemListClickListener;

/**
 * Fragment showing beacon notification dialog
 *
 */
public class WtpBeaconDialogFragment extends SimpleDialogFragment implements AfterViewClickedInterface {

    /**
     * Compared against the notification model's direction to choose the beacon's in or out
     * message; any other direction leaves the message text and image untouched.
     */
    public static final String ENTER = "ENTER";
    public static final String LEAVE = "LEAVE";

    private static final String TAG = WtpBeaconDialogFragment.class.getSimpleName();

    /**
     * Set only by the static show method; build and afterViewClicked read its itemId and
     * direction, so a fragment created any other way holds null here.
     */
    private WtpBeaconNotificationModel beaconNotificationModel;

    /**
     * Handed to the OK button's ItemListClickListener; like the model, it is assigned only in the
     * static show method.
     */
    public MainActivity appCompatActivity;

    /**
     * True once show has displayed the dialog, and false again after dismiss or the Ignore button;
     * it stays false if the activity was not running at show time.
     */
    public boolean show;

    /**
     * Held as a field because the click listeners and checkCheckBoxStatus read it after build has
     * returned.
     */
    private CheckBox checkbox;

    @Override
    public void dismiss() {
        // The flag is cleared after the superclass dismisses, so it is false whichever path closed
        // the dialog through this method.
        super.dismiss();
        show = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        Drawable bgDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(bgDrawable);

        return dialog;
    }

    /**
     * Static method to show the dialog fragment
     *
     * @param parentActivity
     * @param beaconNotificationModel
     * @param tag                     identifier
     * @return dialog
     */
    public static WtpBeaconDialogFragment show(MainActivity parentActivity,
                                               WtpBeaconNotificationModel beaconNotificationModel,
                                               String tag) {
        final WtpBeaconDialogFragment beaconDialogFragment = new WtpBeaconDialogFragment();
        beaconDialogFragment.appCompatActivity = parentActivity;
        beaconDialogFragment.beaconNotificationModel = beaconNotificationModel;
        // Not cancelable, so back presses and outside touches do not close the dialog.
        beaconDialogFragment.setCancelable(false);

        // When the activity is not running, the fragment is still returned but is never shown, and
        // its show flag stays false.
        if (parentActivity.isActivityRunning()) {
            beaconDialogFragment.show(parentActivity.getSupportFragmentManager(), tag);
            beaconDialogFragment.show = true;
        }

        return beaconDialogFragment;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflated with no parent because the view is handed to the builder below rather than
        // attached here.
        View containerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_beacon_dialog, null);

        final WebImageView wivItem = (WebImageView) containerView.findViewById(R.id.wvImage);
        TextView tvMessage = (TextView) containerView.findViewById(R.id.tvMessage);

        checkbox = (CheckBox) containerView.findViewById(R.id.checkbox);
        TextView tvCheckboxDescription = (TextView) containerView.findViewById(R.id.tvCheckboxDescription);
        LinearLayout llCheckBox = (LinearLayout) containerView.findViewById(R.id.ll_checkbox);

        Button ignoreBtn = (Button) containerView.findViewById(R.id.btnIgnore);

        tvCheckboxDescription.setText(R.string.disable_beacon_notif);

        /**
         * to make checkbox available in larger touch area
         */
        llCheckBox.setOnClickListener(new View.OnClickListener() {
            // Lets a tap anywhere on the row toggle the box. setChecked also fires the change
            // listener below, which applies the same tinted icon a second time.
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()) {

                    checkbox.setChecked(false);
                    // Unchecked state uses the checkbox bitmap tinted white; the checked branch
                    // tints it with beacon_title_color.
                    checkbox.setButtonDrawable(new BitmapDrawable(RoaminApplication.appContext.getResources(), BitmapHelper.changeColor
                            (BitmapFactory.decodeResource(RoaminApplication.appContext.getResources(), R.drawable.ic_checkbox_middle),
                                    Color.WHITE)));
                } else {
                    checkbox.setChecked(true);
                    checkbox.setButtonDrawable(new BitmapDrawable(RoaminApplication.appContext.getResources(), BitmapHelper.changeColor
                            (BitmapFactory.decodeResource(RoaminApplication.appContext.getResources(), R.drawable.ic_checkbox_middle),
                                    RoaminApplication.appContext.getResources() .getColor(R.color.beacon_title_color))));
                }
            }
        });

        // Keeps the icon tint in step with the state when the box itself is tapped. Each change
        // decodes the drawable resource again before recoloring it.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox.setButtonDrawable(new BitmapDrawable(RoaminApplication.appContext.getResources(), BitmapHelper.changeColor
                            (BitmapFactory.decodeResource(RoaminApplication.appContext.getResources(), R.drawable.ic_checkbox_middle),
                                    RoaminApplication.appContext.getResources().getColor(R.color.beacon_title_color))));
                } else {
                    checkbox.setButtonDrawable(new BitmapDrawable(RoaminApplication.appContext.getResources(), BitmapHelper.changeColor
                            (BitmapFactory.decodeResource(RoaminApplication.appContext.getResources(), R.drawable.ic_checkbox_middle),
                                    Color.WHITE)));
                }
            }
        });

        // If no item is stored under the notification's id, nothing is shown: no message, no
        // image, no OK listener. Ignore then only dismisses, without recording anything.
        final AbstractItemObject itemObject = RoaminApplication.session.getAbstractItemObjectDao().load(beaconNotificationModel.itemId);
        if (itemObject != null) {
            final Beacon beacon = itemObject.getBeacon();
            Button btnSave = (Button) containerView.findViewById(R.id.btnOK);
            // The OK listener receives this fragment as the AfterViewClickedInterface, so it can
            // call back into afterViewClicked.
            btnSave.setOnClickListener(new ItemListClickListener(itemObject, appCompatActivity,
                    WtpBeaconDialogFragment.this));

            // For ENTER with an in message present, the text is set at once and the image is
            // loaded 100 ms later.
            if (beacon != null && ENTER.equals(beaconNotificationModel.direction)) {
                if (beacon.getIn_message() != null) {
                    tvMessage.setText(beacon.getIn_message().getText());
                    // The thumbnail URL is built for the full screen width and the
                    // beacon_image_height dimension, then loaded into the web image view after the
                    // delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String newUri = BitmapHelper.getThumbnailURLFromImgSourceUrl(beacon.getIn_message().getImageUri(),
                                    RoaminApplication.screenWidth,
                                    RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.beacon_image_height));

                            // Only the ENTER branch sets center-crop scaling and a transparent
                            // background; the LEAVE branch keeps the view's defaults.
                            wivItem.getInernalImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                            wivItem.setBackgroundColor(RoaminApplication.appContext.getResources().getColor(R.color.transparent));
                            wivItem.setImageUrl(newUri);
                            wivItem.loadImage();
                        }
                    }, 100);
                }
            } else if (beacon != null && LEAVE.equals(beaconNotificationModel.direction)) {
                // LEAVE mirrors ENTER using the beacon's out message, skipped entirely when that
                // message is null.
                if (beacon.getOut_message() != null) {
                    tvMessage.setText(beacon.getOut_message().getText());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String newUri = BitmapHelper.getThumbnailURLFromImgSourceUrl(beacon.getOut_message().getImageUri(),
                                    RoaminApplication.screenWidth,
                                    RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.beacon_image_height));

                            wivItem.setImageUrl(newUri);
                            wivItem.loadImage();
                        }
                    }, 100);
                }
            }
        }

        builder.setView(containerView);
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read after dismissing; the field still references the inflated
                // view at that point.
                WtpBeaconDialogFragment.this.dismiss();
                if (itemObject != null) {
                    checkCheckBoxStatus(itemObject.getItemId());
                }
                show = false;
            }
        });

        return builder;
    }

    /**
     * check if checkbox is checked and add item to ignore dialog list
     *
     * @param itemId
     */
    private void checkCheckBoxStatus(String itemId) {
        // Only a checked box adds the id. An unchecked box does nothing and does not remove an id
        // already in the ignored list.
        if (checkbox.isChecked()) {
            WtpBeaconConfigModel.getInstance().addIgnoredItem(itemId);
        }
    }

    @Override
    public void afterViewClicked(View view) {
        // Uses the notification model's itemId rather than the loaded item's id that the Ignore
        // button passes.
        checkCheckBoxStatus(beaconNotificationModel.itemId);
    }
}
