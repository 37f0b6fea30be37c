/*
 * Booking value that carries only a URL string.
 */
package com.orange.w2paris.data.models.restaurant;

public class BookingValueModel {

    public String url;

}
