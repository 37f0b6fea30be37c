/*
 * Holds a price as text parts and formats it for display, using the currency symbol for the
 * device's default locale and adding a per-unit suffix when one is set.
 */
package com.orange.w2paris.data.models.itemModels;

import java.util.Currency;
import java.util.Locale;

public class ItemPrice {
    private String value;
    private String per_what;
    private String currency;
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    public String getPer_what() {
        return per_what;
    }

    public String getCurrency() {
        return currency;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPer_what(String per_what) {
        this.per_what = per_what;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Currency.getInstance needs an ISO 4217 code and throws on an unknown or null code. With
     * value "12", currency "EUR" and per_what "kg", the result is "12 <symbol>/kg". With per_what
     * null it is "12 <symbol>".
     */
    public String getString() {
        Currency appCurrency = Currency.getInstance(currency);
        String currencySymbol = appCurrency.getSymbol(Locale.getDefault());

        if (per_what != null) {
            return String.format("%s %s/%s", value, currencySymbol, per_what);
        } else {
            return String.format("%s %s", value, currencySymbol);
        }
    }
}
