/*
 * Serializable special-need entry with a name, units, a position type code and an ids string.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class ReportNeedModel implements Serializable{
    public String id;
    public String name;
    public String units;
    public int positionType;    //精装类型    1: 墙面   2 或 8 :地面
    public String auxiliaryIds;    //辅料工程图ids
}
