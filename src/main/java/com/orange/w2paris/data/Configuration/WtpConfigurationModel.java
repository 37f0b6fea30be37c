/*
 * Holds the legals, faq and terms configuration items as one cached model kept in preferences
 * under the class's simple name.
 */
package com.orange.w2paris.data.Configuration;

import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.data.AbstractBaseModel;

public class WtpConfigurationModel extends AbstractBaseModel {
    private static WtpConfigurationModel configurationInstance;


    public WtpConfigurationItem legals;
    public WtpConfigurationItem faq;
    public WtpConfigurationItem terms;

    public WtpConfigurationModel() {
    }


    /**
     * Reads preferences on first use only; later calls return the cached object.
     */
    public static WtpConfigurationModel getInstance(){

        if (configurationInstance == null) {
            configurationInstance = getInstanceFromPreference(RoaminApplication.appContext, WtpConfigurationModel.class.getSimpleName(), WtpConfigurationModel.class);
        }
        return configurationInstance;
    }
    public static void save(WtpConfigurationModel configurationModelToSave) {
        save(configurationModelToSave, RoaminApplication.appContext, WtpConfigurationModel.class.getSimpleName(), WtpConfigurationModel.class.getSimpleName());
        // Caching the saved object makes getInstance return what was last saved without reloading
        // it.
        configurationInstance=configurationModelToSave;
    }
}
