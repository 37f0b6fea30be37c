/*
 * A model carrying a single public uri string on top of AbstractBaseModel.
 */
package com.orange.w2paris.data.Configuration;

import com.lorvotor.common.data.AbstractBaseModel;

public class WtpConfigurationItem extends AbstractBaseModel {

    public String uri;
}
