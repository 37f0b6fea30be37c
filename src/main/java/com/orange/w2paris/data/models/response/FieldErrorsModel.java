/*
 * One field-level error: the field name, a message and an error type code.
 */
package com.orange.w2paris.data.models.response;

public class FieldErrorsModel {

    public int errorType;
    public String message;
    public String name;

}
