/*
 * Declares one no-argument callback method that implementing classes must provide.
 */
package com.orange.w2paris.common.fragment.geo;

public interface IMapFragment {
    public void onMapLoaded();
}
