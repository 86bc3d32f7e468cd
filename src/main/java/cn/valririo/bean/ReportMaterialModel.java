package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One floor / wall / roof material of a needs-report room.
 */
public class ReportMaterialModel implements Serializable {
    public String id;
    public String materialName;
    public String materialElementId;
    public int spaceType;
    public int positionType;    // 1: 地面  2: 墙面  3: 顶面
    public List<ReportNeedModel> basicMaterialArray;
}
