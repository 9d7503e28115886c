/*
 * Describes one parking place, either a lot or a roadside stretch. It holds the type, distance,
 * road and start and end positions as text, plus a longitude and latitude pair as doubles.
 */
package com.caldanor.linyi.main.life.fragment.bean;

/**
 * 停车场（路段停车位）
 */
public class ParkingSpot {
    // 类型：停车场 / 路边停车
    private String parkType;
    // 距离
    private String distance;
    // 所在道路
    private String road;
    // 起点
    private String startPosition;
    // 终点
    private String endPosition;
    /**
     * The coordinates are primitive doubles, so an unset position reads as 0.0 rather than null.
     * From these fields alone, a missing point cannot be told apart from one at 0, 0.
     */
    private double lng;
    private double lat;

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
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
}
