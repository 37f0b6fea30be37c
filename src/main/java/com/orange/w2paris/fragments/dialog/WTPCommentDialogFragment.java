/*
 * Shows a dialog where the current user writes a comment, with their upper-cased name and avatar
 * at the top. A static show() keeps one shared fragment and only shows it when it is not already
 * added. build() inflates the layout and fills in the header. It wires Save to validate the text
 * and pass it to the hosting activity's sendComment, and Cancel to dismiss. The host must be an
 * AbstractGenericItemDetailActivity for Save's cast to succeed.
 */
package com.orange.w2paris.fragments.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.AbstractGenericItemDetailActivity;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.users.AvatarModel;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.lorvotor.common.utiles.PLog;
import com.utiles.EditTextHelper;

public class WTPCommentDialogFragment extends SimpleDialogFragment {
    private static final String TAG = "WTPCommentDialog";
    /**
     * One instance shared by every call to show(), so the same fragment and its etComment field
     * are reused each time the dialog opens.
     */
    private static WTPCommentDialogFragment wtpCommentDialogFragment;
    private EditText etComment;
    protected String itemId;

    public WTPCommentDialogFragment() {

    }

    /**
     * Creates the fragment on the first call and skips show() while it is already added, so
     * repeated calls do not stack a second copy in the fragment manager.
     */
    public static WTPCommentDialogFragment show(AppCompatActivity activity) {
        if (wtpCommentDialogFragment == null) {
            wtpCommentDialogFragment = new WTPCommentDialogFragment();
        }

        if (!wtpCommentDialogFragment.isAdded()) {
            wtpCommentDialogFragment.show(activity.getSupportFragmentManager(), TAG);
        }

        return wtpCommentDialogFragment;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Transparent background
        Drawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The window's own background is replaced with a transparent one so that only the inflated
        // layout's background is visible.
        dialog.getWindow().setBackgroundDrawable(bgDrawable);
        return dialog;
    }

    @Override
    public BaseDialogFragment.Builder build(final BaseDialogFragment.Builder builder) {
        //Set up avatar image and comment content
        final UserInfoModel userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_comment_dialog, null);
        final WebImageView wivAvatar = (WebImageView) view.findViewById(R.id.wivAvatar);
        wivAvatar.setErrorDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));
        wivAvatar.setProgressDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        // firstName and lastName must be non-null here, or toUpperCase throws while the dialog is
        // being built.
        tvName.setText(String.format("%s %s", userInfoModel.firstName.toUpperCase(), userInfoModel.lastName.toUpperCase()));

        AvatarModel avatar = userInfoModel.avatar;
        if (avatar != null) {
            // Loads the avatar 100 ms later on this thread's handler. The thumbnail URL uses the
            // menu avatar width for both sizes, giving a square image. The runnable re-reads
            // userInfoModel.avatar rather than the local avatar checked above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String newUri = BitmapHelper.getThumbnailURLFromImgSourceUrl(userInfoModel.avatar.imageUri, RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.dm_menu_avatar_width), RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.dm_menu_avatar_width));
                    wivAvatar.setImageUrl(newUri);
                    wivAvatar.loadImage();
                }
            }, 100);
        }

        // Save and Cancel are buttons inside this custom view, not builder buttons, so their
        // listeners are attached to the view below.
        builder.setView(view);

        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        etComment = (EditText) view.findViewById(R.id.etComment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PLog.d(TAG, "Save comment called");
                // The dialog is not dismissed after sending, so it stays open until Cancel or an
                // outside dismissal.
                if (checkFields(etComment)) {
                    ((AbstractGenericItemDetailActivity) getActivity()).sendComment(etComment.getText().toString());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss dialog
                WTPCommentDialogFragment.this.dismiss();
            }
        });
        return builder;
    }

    /**
     * The result of EditTextHelper.checkField, given the required-field error text, decides
     * whether Save sends the comment.
     */
    private boolean checkFields(EditText etComment) {
        String requiredErrorString = getString(R.string.error_field_required);
        return EditTextHelper.checkField(etComment, requiredErrorString);

    }

    /**
     * etComment is only assigned in build(), so it stays null until the dialog has been built
     * once.
     */
    public void clearEditText() {
        if (etComment != null) {
            etComment.setText("");
        }
    }
}
