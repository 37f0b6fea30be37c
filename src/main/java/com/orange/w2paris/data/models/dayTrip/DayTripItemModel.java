package com.orange.w2paris.data.models.dayTrip;

/** Placeholder row of a day trip list with no item: shows emptyTitle. */
public class DayTripItemModel {

    public String emptyTitle;
}
