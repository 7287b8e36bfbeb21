// Stand-in for Baidu's location SDK (a device and Baidu's server, not rebuilt): only what the app calls.
package com.baidu.location;

/** One reading: position and street. */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String street;

    BDLocation(double latitude, double longitude, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }
}
