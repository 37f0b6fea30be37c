/*
 * Holds one booked item as an id, a type and its values as raw JSON, and parses that JSON into a
 * FranceBilletBookingValueModel only when getValues is first called, keeping the parsed object
 * until setValueJson replaces the text.
 */
package com.orange.w2paris.data.models.booking;

public class ItemBookingModel {

    private String itemIdForBooking;

    protected String type;

    private String valueJson;

    protected FranceBilletBookingValueModel values;

    public ItemBookingModel(String type, String itemIdForBooking, String valueJson) {
        this.type = type;
        this.valueJson = valueJson;
        this.itemIdForBooking = itemIdForBooking;
    }

    public ItemBookingModel() {
    }

    public ItemBookingModel(String itemIdForBooking) {
        this.itemIdForBooking = itemIdForBooking;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValueJson() {
        return valueJson;
    }

    public void setValueJson(String valueJson) {
        this.valueJson = valueJson;
        // Dropping the cached parse makes the next getValues read the new JSON; without this, the
        // values parsed from the old text would keep being returned.
        this.values = null;
    }

    public String getItemIdForBooking() {
        return itemIdForBooking;
    }

    public void setItemIdForBooking(String itemIdForBooking) {
        this.itemIdForBooking = itemIdForBooking;
    }

    public FranceBilletBookingValueModel getValues() {
        if (values == null) {
            values = FranceBilletBookingValueModel.getInstanceFromJsonString(getValueJson(), FranceBilletBookingValueModel.class);
        }
        return values;
    }
}
