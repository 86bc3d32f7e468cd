/*
 * Serializable house record covering owner and user contact fields, location as strings, room
 * counts, sharing links, sync markers and request flags.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class MJHouseBean implements Serializable {
    public long createdTime;
    /**
     * Starts as an empty string rather than null, so it can be read without a null check.
     */
    public String _id = "";

    public String avatar;
    public String buildingNo;     // 栋号
    public String clientId; // 组织id（从服务器获取时存入该字段）
    public String village;    // 小区名
    public String vendorId;
    public String openId;
    public String localId; // 客户id
    public int livingRooms; // 厅
    public int beddingRooms; //室
    public int washingRooms; // 卫
    public String createdAt;
    public String updatedAt;
    /**
     * Coordinates are strings here, while HouseTypeBean stores them as doubles.
     */
    public String longitude; // 经度
    public String latitude;  // 纬度
    public String thumbUrl;
    public String qrCodeUrl; // 设计二维码
    public String shareUrl;
    public int measureState;
    public int need_sync;
    public boolean isShared;
    public String exampleHouse;
    public String ownerName; //户主姓名
    public String ownerPhone; //业主手机号
    public int ownerSex; //0男 1女
    public String bookingTime; //预约时间
    public String userName;
    public String userPhone;
    /**
     * Also starts non-null, unlike most string fields here.
     */
    public String housedata_need_sync = ""; //1是服务器同步到本地,2是本地同步到服务器，无需服务器同步到本地,3是不需要进行同步
    public boolean hasDemandR = false;  //是否有设计需求
    public boolean hasQuotationR = false; //是否有报价需求
    public boolean hasDemandQuantityR = false; //是否有工程量
    public int schemeState;       //标记国际样板间方案状态,0未完成，1已完成
    public HouseFromInfo from;

    /**
     * Inner Serializable class, so Java serialization of a HouseFromInfo also writes its enclosing
     * house.
     */
    public class HouseFromInfo implements Serializable {
        public String userPhone;
        public String userName;
        public String createdAt;
    }
}
