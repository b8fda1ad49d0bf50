/*
 * The flags are strings, so a check against "1" is a text comparison.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * isUpdate "1" = a new version at version_url; isSealedNumber "1" = the account is closed.
 */
public class VersionBean {
    public String isUpdate;
    public String version_url;
    public String isSealedNumber;
}
