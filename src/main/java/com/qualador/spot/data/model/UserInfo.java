/*
 * A user profile whose id and email are fixed at construction. City and gender can be set later
 * and stay null until then.
 */
package com.qualador.spot.data.model;

public class UserInfo {
    private int id;
    private String email;
    private String city;
    private String gender;

    public UserInfo(int id, String email) {
        this.id = id;
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
