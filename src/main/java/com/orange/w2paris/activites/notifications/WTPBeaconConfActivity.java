/*
 * Shows the beacon settings screen. It inflates the beacon layout into the inherited stub and
 * shows HTML text from a string resource, rendered with a custom tag handler. It also mirrors the
 * on/off flag held by the WtpBeaconConfigModel singleton in a toggle image and a status label.
 * Tapping the toggle flips the flag in the model and then calls configBeacon(); a second handler
 * opens the system settings.
 */
package com.orange.w2paris.activites.notifications;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.WtpSubActivity;
import com.orange.w2paris.common.html.MyTagHandler;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.lorvotor.common.utiles.PLog;
import com.utiles.StrictModeUtils;

public class WTPBeaconConfActivity extends WtpSubActivity {


    private ImageView ivBeaconToggle;
    private TextView tvIndicatorBeacon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout.setLayoutResource(R.layout.beacon_conf);
        initViews(mainLayout.inflate());
    }

    /**
     * Find views
     *
     * @param inflate
     */
    private void initViews(View inflate) {
        TextView tvBeaconList = (TextView) inflate.findViewById(R.id.beacon_list);
        ivBeaconToggle = (ImageView) inflate.findViewById(R.id.ic_alertes_toogles);
        tvIndicatorBeacon = (TextView) inflate.findViewById(R.id.tvIndicatorBeacon);
        tvBeaconList.setText(Html.fromHtml(getString(R.string.beacon_list_to_enable), null, new MyTagHandler()));
        // The toggle's selected state is read from the model only once, here; onResume refreshes
        // only the label.
        ivBeaconToggle.setSelected(WtpBeaconConfigModel.getInstance().isEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so the label follows the model even if the flag
        // changed while this screen was away.
        if (WtpBeaconConfigModel.getInstance().isEnabled()) {
            tvIndicatorBeacon.setText(getString(R.string.enabled));

        } else {
            tvIndicatorBeacon.setText(getString(R.string.disabled));
        }
    }


    @Override
    protected int getMenuLayoutId() {
        return 0;
    }


    /**
     * Takes a View argument, the signature a layout onClick attribute requires.
     */
    public void goToSystemSettings(View view) {
        StrictModeUtils.goSystemSettings(this);
    }

    public void onBeaconToggle(View view) {
        PLog.d("MainActivity", "onBeaconToggle clicked");
        // The selection is flipped first, and the new state then drives both the label and the
        // value stored in the model.
        ivBeaconToggle.setSelected(!ivBeaconToggle.isSelected());
        if (ivBeaconToggle.isSelected()) {
            tvIndicatorBeacon.setText(getString(R.string.enabled));
            WtpBeaconConfigModel.getInstance().setEnabled(true);
        } else {
            tvIndicatorBeacon.setText(getString(R.string.disabled));
            WtpBeaconConfigModel.getInstance().setEnabled(false);
        }
        // Called only once the model already holds the new value.
        configBeacon();
    }
}
