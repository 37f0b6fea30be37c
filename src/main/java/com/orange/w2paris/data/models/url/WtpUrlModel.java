/*
 * Pairs a method string with a URI string; nothing is Gson-annotated.
 */
package com.orange.w2paris.data.models.url;

import com.lorvotor.common.data.AbstractBaseModel;

public class WtpUrlModel extends AbstractBaseModel {
    public String method;
    public String uri;
}
