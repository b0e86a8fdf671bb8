/*
 * A city with a name and coordinates that can be shown as a selectable item and passed between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must use the same
 * field order: name, lat, lon, then selected as one byte. If either changes alone, restored cities
 * get shifted or corrupt values.
 */
package com.qualador.spot.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualador.spot.utils.SelectableItem;

public class City implements SelectableItem, Parcelable {
    private String name;
    private double lat;
    private double lon;
    private boolean selected;

    public City(String name, double lat, double lon) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    protected City(Parcel in) {
        name = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        // Any nonzero byte reads as selected, which matches the 1 or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String[] getTags() {
        // A city has no tags, so an empty array is returned rather than null.
        return new String[0];
    }

    /**
     * The language argument is ignored, so every language gets the same name.
     */
    @Override
    public String getName(String language) {
        return name;
    }

    @Override
    public String getImage() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
