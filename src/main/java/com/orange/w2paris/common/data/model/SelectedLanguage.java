package com.orange.w2paris.common.data.model;

/**
 * Language choose by the user
 * in the android locale format.
 *
 * @category Class
 * @package com.orange.w2paris.common.data.model
 */
public class SelectedLanguage extends BasePreferenceModel {

    public String language = "en";
    public String country = "US";

    public SelectedLanguage(String language, String country) {
        this.language = language;
        this.country = country;
    }

}
