/*
 * Describes an HTTP request as a method, a URI, a header list and a body list.
 */
package com.orange.w2paris.data.oauth;

import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class RequiredFilesUrlModel extends AbstractBaseModel{
    public String method;
    public String uri;
    public List<String> headers;
    public List<String> body;
}
