/*
 * Three configuration environments with conversion to and from their upper-case names.
 */
package com.dorbetec.library.android.standard.configuration;

public enum ConfigEnvironment {
    DEVELOPMENT,
    STAGING,
    PRODUCTION;

    public static ConfigEnvironment get(String name) {
        // Matching is exact and case-sensitive: "staging" or any unknown name returns PRODUCTION,
        // and a null name throws NullPointerException in the string switch.
        switch (name) {
            case "PRODUCTION":
                return PRODUCTION;
            case "STAGING":
                return STAGING;
            case "DEVELOPMENT":
                return DEVELOPMENT;
            default:
                return PRODUCTION;
        }
    }

    public String value() {
        // Returns the same text as name().
        if (this == ConfigEnvironment.DEVELOPMENT) return "DEVELOPMENT";
        else if (this == ConfigEnvironment.STAGING) return "STAGING";
        else if (this == ConfigEnvironment.PRODUCTION) return "PRODUCTION";
        else return "";
    }
}
