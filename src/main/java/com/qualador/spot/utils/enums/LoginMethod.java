/*
 * Login providers with conversions to an integer code and to a lowercase name.
 */
package com.qualador.spot.utils.enums;

public enum LoginMethod {
    FB,
    INSTAGRAM,
    GOOGLE,
    EMAIL,
    NONE;

    /**
     * Codes 0 to 3 map to FB, INSTAGRAM, GOOGLE and EMAIL; any other code also gives EMAIL, so
     * NONE is never returned.
     */
    public static LoginMethod fromInteger(int type){
        switch (type){
            case 0:
                return FB;
            case 1:
                return INSTAGRAM;
            case 2:
                return GOOGLE;
            case 3:
                return EMAIL;
        }

        return EMAIL;
    }

    /**
     * NONE shares code 3 with EMAIL, so a round trip through fromInteger turns NONE into EMAIL.
     */
    public static int toInteger(LoginMethod method){
        switch (method){
            case FB:
                return 0;
            case INSTAGRAM:
                return 1;
            case GOOGLE:
                return 2;
            default:
                return 3;
        }
    }

    public static String toString(LoginMethod method){
        switch (method){
            case FB:
                return "facebook";
            case INSTAGRAM:
                return "instagram";
            case GOOGLE:
                return "google";
            default:
                return "email";
        }
    }
}
