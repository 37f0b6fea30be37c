/*
 * Keeps beacon settings, an enabled flag and a list of ignored item IDs, in one shared instance
 * persisted to preferences under the class's simple name. Both mutators write through at once by
 * saving the shared instance, and save also replaces it.
 */
package com.orange.w2paris.data.beacon;

import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

public class WtpBeaconConfigModel extends AbstractBaseModel{
    private static final String TAG="WtpBeaconConfigModel";


    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Saves the shared instance held in beaconConfigModel.
        save(beaconConfigModel);
    }

    // always reported as disabled, whatever the stored flag
    public boolean isEnabled() {
        return false;
    }

    private List<String> ignoredItemIds=new ArrayList<String>();

    private static WtpBeaconConfigModel beaconConfigModel;
    /**
     * Private, so outside code obtains the model through getInstance.
     */
    private WtpBeaconConfigModel() {
    }

    public void addIgnoredItem(String ID){
        // A list, so adding an ID twice stores it twice; shouldItemIgnored only tests membership.
        ignoredItemIds.add(ID);
        save(beaconConfigModel);
    }


    public boolean shouldItemIgnored(String ID){

        // Matching uses equals, so IDs must match exactly, including case.
        return ignoredItemIds.contains(ID);
    }


    public synchronized static WtpBeaconConfigModel getInstance(){
        if (beaconConfigModel==null){

            beaconConfigModel=getInstanceFromPreference(RoaminApplication.appContext,WtpBeaconConfigModel.class.getSimpleName(),WtpBeaconConfigModel.class);

            // Falls back to a new empty model when preferences give nothing, so callers always
            // receive a non-null instance.
            if (beaconConfigModel==null){
                beaconConfigModel=new WtpBeaconConfigModel();
            }
        }

        return beaconConfigModel;
    }

    /**
     * Synchronized on the class like getInstance, so a save cannot interleave with the first load.
     */
    public synchronized static void save(WtpBeaconConfigModel beaconConfig){
        PLog.d(TAG,"save beacon configuration");
        save(beaconConfig, RoaminApplication.appContext, WtpBeaconConfigModel.class.getSimpleName(), WtpBeaconConfigModel.class.getSimpleName());
        beaconConfigModel=beaconConfig;
    }


}
