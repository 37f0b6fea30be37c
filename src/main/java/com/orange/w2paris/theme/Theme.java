/*
 * Holds one theme record, with two colour strings, a stylesheet name, two flags and two Long
 * values, so Gson can map it to and from JSON; each @SerializedName gives the snake_case key for
 * its field. There is no logic or validation: constructors and setters store what they receive and
 * getters return it unchanged.
 */
package com.orange.w2paris.theme;

import com.google.gson.annotations.SerializedName;

public class Theme  {
    @SerializedName("theme_id")
    protected Long themeId;

    @SerializedName("bg_color")
    protected String bgColor;

    /**
     * The JSON key here is "color", not "text_color", so the field name can change freely but
     * editing this annotation value changes which key fills it.
     */
    @SerializedName("color")
    protected String textColor;

    @SerializedName("css_file")
    protected String cssFile;


    /**
     * Flags and numbers use boxed types, so a key absent from the JSON leaves the field null
     * rather than false or 0; unboxing a getter result without a null check throws
     * NullPointerException.
     */
    @SerializedName("on_home")
    protected Boolean onHome;

    @SerializedName("around_me_filter")
    protected Boolean aroundMeFilter;

    @SerializedName("created_at")
    protected Long createdAt;

    @SerializedName("modified_at")
    protected Long modifiedAt;

    public Theme() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public Theme(Long themeId) {
        this.themeId = themeId;
    }

    public Theme(Long themeId, String bgColor, String textColor, String cssFile, Boolean onHome, Boolean aroundMeFilter, Long createdAt, Long modifiedAt) {
        this.themeId = themeId;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.cssFile = cssFile;
        this.onHome = onHome;
        this.aroundMeFilter = aroundMeFilter;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getCssFile() {
        return cssFile;
    }

    public void setCssFile(String cssFile) {
        this.cssFile = cssFile;
    }

    public Boolean getOnHome() {
        return onHome;
    }

    public void setOnHome(Boolean onHome) {
        this.onHome = onHome;
    }

    public Boolean getAroundMeFilter() {
        return aroundMeFilter;
    }

    public void setAroundMeFilter(Boolean aroundMeFilter) {
        this.aroundMeFilter = aroundMeFilter;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

}
