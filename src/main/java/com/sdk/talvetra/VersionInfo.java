package com.sdk.talvetra;

/**
 * Fixed redirect address and app key for the talvetra SDK.
 */
public class VersionInfo {

    public static final String RedirectUrl = "https://www.talvetra.com";
    public static final String AppKey = "YOUR_APP_KEY";
}
