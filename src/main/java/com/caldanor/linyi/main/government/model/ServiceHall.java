/*
 * Holds one hall's data as private fields, each read and written only through its plain getter and
 * setter, with no checks, conversions or derived values; ServiceWindow in this package reuses
 * every field unchanged by extending it.
 */
package com.caldanor.linyi.main.government.model;

/**
 * A service hall: where it is (address, coordinates and distance from the user as text), how to
 * reach it by phone, its opening hours on weekdays, Saturdays and Sundays, and whether the user
 * has added it to "my halls" (hasAdded 1) or not (0).
 */
public class ServiceHall {

    /**
     * Every String field starts as null until set, so display code has to cope with a null id,
     * name, phone number or opening hours text.
     */
    private String id;
    private String name;
    private String address;
    private String detailAddress;
    private String consultTel;
    private String workTime;
    private String satWorkTime;
    private String sunWorkTime;
    /**
     * Distance is kept as ready-made text rather than a number, so nothing here can sort or
     * compare halls by it.
     */
    private String distance;
    /**
     * Coordinates are doubles that default to 0.0 when never set, which cannot be told apart from
     * a real point at 0,0.
     */
    private double lng;
    private double lat;
    /**
     * An int rather than a boolean; it defaults to 0, so a hall whose value was never set reads as
     * not added.
     */
    private int hasAdded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getConsultTel() {
        return consultTel;
    }

    public void setConsultTel(String consultTel) {
        this.consultTel = consultTel;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getSatWorkTime() {
        return satWorkTime;
    }

    public void setSatWorkTime(String satWorkTime) {
        this.satWorkTime = satWorkTime;
    }

    public String getSunWorkTime() {
        return sunWorkTime;
    }

    public void setSunWorkTime(String sunWorkTime) {
        this.sunWorkTime = sunWorkTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(int hasAdded) {
        this.hasAdded = hasAdded;
    }
}
