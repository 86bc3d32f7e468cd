/*
 * One room's areas and perimeters as strings, a double total, and three lists of position entries
 * for walls, roof and floor.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaBaoJiaRoomBean {
    public String name;
    public String roomArea; // 房间总面积
    public String roomCeillingArea; // 天花总面积
    public String roomWallfaceArea; // 墙面积
    public String roomCeillingRound; // 天花顶周长
    public String roomFloorRound; // 地面周长
    /**
     * The initializer gives 1000 when the field is never set.
     */
    public int sortNo = 1000;
    public int roomSeqNo;  // 房间位置
    public double totalPrice;
    public List<JiaBaoJiaPositionBean> wallArray; //墙面
    public List<JiaBaoJiaPositionBean> roofArray; //屋顶
    public List<JiaBaoJiaPositionBean> floorArray; //地面
}
