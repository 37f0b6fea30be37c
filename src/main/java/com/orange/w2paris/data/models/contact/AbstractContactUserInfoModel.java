/*
 * Base for contact models holding a gender code and four strings, each marked @Expose so a Gson
 * built to require that annotation reads and writes them. The four-string constructor leaves
 * gender null; the five-argument one delegates to it and then sets gender.
 */
package com.orange.w2paris.data.models.contact;

import com.google.gson.annotations.Expose;
import com.lorvotor.common.data.AbstractBaseModel;

public abstract class AbstractContactUserInfoModel extends AbstractBaseModel {

    @Expose
    public Integer gender;

    @Expose
    public String firstName;

    @Expose
    public String lastName;

    @Expose
    public String phone;

    @Expose
    public String email;

    public AbstractContactUserInfoModel() {
    }

    public AbstractContactUserInfoModel(String firstName, String lastName, String phone, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
    }

    /**
     * gender is an int here and boxes into the Integer field, so this path never leaves it null.
     */
    public AbstractContactUserInfoModel(int gender, String firstName, String lastName, String phone, String email) {
        this(firstName, lastName, phone, email);
        this.gender = gender;
    }
}
