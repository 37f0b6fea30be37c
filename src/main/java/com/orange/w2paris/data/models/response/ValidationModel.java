/*
 * Validation block of an ErrorModel, holding login, phone and email strings.
 */
package com.orange.w2paris.data.models.response;

import com.lorvotor.common.data.AbstractBaseModel;

public class ValidationModel extends AbstractBaseModel {

    public String login;
    public String phone;
    public String email;
}
