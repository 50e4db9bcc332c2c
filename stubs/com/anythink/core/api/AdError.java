/*
 * Carries only the code and description passed in.
 */
package com.anythink.core.api;

/** Stand-in for the TopOn SDK's ad error. */
public class AdError {

    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + mCode + " ]desc:[ " + mDesc + " ]";
    }
}
