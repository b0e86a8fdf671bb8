/*
 * Checks that PreferencesManager starts with no login method and an empty token, and keeps the
 * token, method and user id once they are set. It also checks that the language maps to API codes:
 * ENG with none set, MKD for mk, and ALB for sq, the last read through SpotApplication.
 */
package com.qualador.spot.data.local.sharedpreferences;

import static org.junit.Assert.assertEquals;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Test;

public class PreferencesManagerTest extends SpotTestBase {

    @Test
    public void keepsLoginAndMapsLanguageToApiFormat() {
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        assertEquals(LoginMethod.NONE, prefs.getLoginMethod());
        assertEquals("", prefs.getLoginToken());

        prefs.setLoggedIn("jwt", LoginMethod.GOOGLE, "7");
        assertEquals("jwt", prefs.getLoginToken());
        assertEquals(LoginMethod.GOOGLE, prefs.getLoginMethod());
        assertEquals("7", prefs.getLoggedInUserId());

        assertEquals("ENG", prefs.getApiFormatLanguage());
        prefs.setLanguage("mk");
        assertEquals("MKD", prefs.getApiFormatLanguage());
        prefs.setLanguage("sq");
        assertEquals("ALB", SpotApplication.getApiFormatLanguage());
    }
}
