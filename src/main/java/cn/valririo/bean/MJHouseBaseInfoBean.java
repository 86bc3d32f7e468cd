package cn.valririo.bean;

/**
 * Base info of a house as the SDK reports and takes it.
 */
public class MJHouseBaseInfoBean {
    public String village;
    public String buildingNo;
    public int beddingRooms;
    public int livingRooms;
    public int washingRooms;
}
