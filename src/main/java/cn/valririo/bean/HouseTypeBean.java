/*
 * Serializable house-type record combining location (address parts plus double latitude and
 * lontitude), room counts, measured area as an int, image URLs, and a progress value with an
 * opType string.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class HouseTypeBean implements Serializable{
    public String id;
    public String province;
    public String city;
    public String district;
    public String address;
    public double latitude;
    public double lontitude;
    public int measuredArea;
    public int livingRooms;
    public int beddingRooms;
    public String thumbUrl;
    public String printScreenUrl;
    public String buildingNo;              //幢号、楼号
    public String doorModel;              //门牌体系
    public int progress;
    public String opType;
}
