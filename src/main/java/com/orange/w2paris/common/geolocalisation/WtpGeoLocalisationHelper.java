/*
 * Checks the GPS provider through the base helper, passing the app name and the location-service
 * request text, both read from the context's string resources.
 */
package com.orange.w2paris.common.geolocalisation;

import android.content.Context;

import com.orange.w2paris.R;
import com.lorvotor.common.geolocalisation.GeoLocalisationHelper;

public class WtpGeoLocalisationHelper extends  GeoLocalisationHelper {

    public static boolean checkGpsProviderIsEnabled(Context cxt) {
        return  GeoLocalisationHelper.checkGpsProviderIsEnabled(cxt, cxt.getString(R.string.app_name), cxt.getString(R.string.str_demand_locationservice));
    }
}
