package com.orange.w2paris.data.models.authen;

/**
 * Token fields for social sign-in; the Facebook and Twitter account models each fill only their
 * own fields.
 */
public class Credentials {
    public String fbAccessToken;
    public String twitterAccessToken;
    public String twitterAccessTokenSecret;
}
