package com.orange.w2paris.data.models.dayTrip;

/** An item's "itineraries" entry: parsed with the item and never read, so it maps no JSON field. */
public class WTPDayTripModel {

    private transient Long id;

    public WTPDayTripModel() {
    }

    public WTPDayTripModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
