/*
 * Mutable country, region and locality, given either as one slash-joined key or as a Bundle with
 * one string entry per field. Fields left unset stay null in both forms.
 */
package com.evriza.capptain;

import android.os.Bundle;

/** A coarse location: country, region and locality. */
public final class LocationInfo {
    private String countryCode;
    private String region;
    private String locality;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getKey() {
        // Null parts are written as "null": country "FR", no region and locality "Paris" give
        // "FR/null/Paris".
        return countryCode + "/" + region + "/" + locality;
    }

    /** The location as the attributes of a log's location element. */
    public Bundle getLocation() {
        // Null fields are still put, so all three keys are present in the bundle.
        Bundle location = new Bundle();
        location.putString("countryCode", countryCode);
        location.putString("region", region);
        location.putString("locality", locality);
        return location;
    }
}
