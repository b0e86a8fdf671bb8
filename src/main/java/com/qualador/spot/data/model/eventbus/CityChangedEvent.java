/*
 * Event-bus message carrying the name and coordinates of the newly chosen city; its values are
 * fixed once it is created.
 */
package com.qualador.spot.data.model.eventbus;

public class CityChangedEvent {
    private String newCity;
    private double lat;
    private double lon;

    public CityChangedEvent(String newCity, double lat, double lon) {
        this.newCity = newCity;
        this.lat = lat;
        this.lon = lon;
    }

    public String getNewCity() {
        return newCity;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
