/*
 * Holds the local account state: id, email, token, login flag, profile photo and which of three
 * tutorials have been seen. Every field has a setter, so one instance can be updated in place as
 * the user logs in or finishes a tutorial.
 */
package com.qualador.spot.data.model;

public class User {
    /**
     * Not set by the constructor, so it stays null until setProfilePhoto is called.
     */
    private String profilePhoto;

    private int userId;
    private String email;
    private String token;

    private boolean seenMainTutorial;
    private boolean seenProfileTutorial;
    private boolean seenFilterTutorial;
    private boolean isLoggedIn;

    /**
     * Parameter names differ from the fields: seenMainAppTutorial sets seenMainTutorial, and
     * seenProfileFragmentTutorial sets seenProfileTutorial.
     */
    public User(int userId, String email, String token, boolean seenMainAppTutorial, boolean seenProfileFragmentTutorial, boolean seenFilterTutorial, boolean isLoggedIn) {
        this.userId = userId;
        this.email = email;
        this.token = token;
        this.seenMainTutorial = seenMainAppTutorial;
        this.seenProfileTutorial = seenProfileFragmentTutorial;
        this.seenFilterTutorial = seenFilterTutorial;
        this.isLoggedIn = isLoggedIn;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isSeenMainTutorial() {
        return seenMainTutorial;
    }

    public void setSeenMainTutorial(boolean seenMainTutorial) {
        this.seenMainTutorial = seenMainTutorial;
    }

    public boolean isSeenProfileTutorial() {
        return seenProfileTutorial;
    }

    public void setSeenProfileTutorial(boolean seenProfileTutorial) {
        this.seenProfileTutorial = seenProfileTutorial;
    }

    public boolean isSeenFilterTutorial() {
        return seenFilterTutorial;
    }

    public void setSeenFilterTutorial(boolean seenFilterTutorial) {
        this.seenFilterTutorial = seenFilterTutorial;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * The getter is isLoggedIn and the setter is setLoggedIn, the bean naming for a boolean field
     * that already begins with "is".
     */
    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }
}
