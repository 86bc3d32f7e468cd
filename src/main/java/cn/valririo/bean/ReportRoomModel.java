/*
 * Serializable room report: names and requirement text, area and perimeter values as strings, and
 * separate lists for wall, roof, floor and special-need entries.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class ReportRoomModel implements Serializable{
    public String id;
    public String name;
    public String reqName;
    public String reqDesc;
    public String roomElementId;
    public String roomArea; // 房间总面积
    public String roomCeillingArea; // 天花总面积
    public String roomWallfaceArea; // 墙面总面积
    public String roomCeillingRound; // 天花顶周长
    public String roomFloorRound; // 地面周长
    /**
     * A String here, while JiaBaoJiaRoomBean keeps roomSeqNo as an int.
     */
    public String roomSeqNo;  // 房间位置索引
    public List<ReportMaterialModel> wallArray; //墙面
    public List<ReportMaterialModel> roofArray; //屋顶
    public List<ReportMaterialModel> floorArray; //地面
    public List<ReportNeedModel> specialNeedsArray; //特殊需求
}
