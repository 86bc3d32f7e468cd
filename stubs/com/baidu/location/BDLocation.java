package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's fix. A run or test fills one with the setters and hands
 * it to LocationClient.postLocation.
 */
public class BDLocation {

    /**
     * These type codes are 1 to 6 in this stub, unlike the Baidu SDK, where they are 61, 62, 63,
     * 66, 161 and 167. Code should compare getLocType with these constants, not with number
     * literals.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 2;
    public static final int TypeNetWorkException = 3;
    public static final int TypeOffLineLocation = 4;
    public static final int TypeNetWorkLocation = 5;
    public static final int TypeServerError = 6;

    private String time;
    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private String countryCode;
    private String country;
    private String cityCode;
    private String city;
    private String district;
    private String street;
    private String addrStr;
    private String locationDescribe;
    private float direction;
    private List<Poi> poiList;
    private float speed;
    private int satelliteNumber;
    private double altitude;
    private int operators;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getOperators() {
        return operators;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }
}
