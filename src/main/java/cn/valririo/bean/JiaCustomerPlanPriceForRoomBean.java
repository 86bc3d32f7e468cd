/*
 * Serializable per-room price entry: area as a float, scheme details, a total, and separate lists
 * of construction, material and soft decoration items.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class JiaCustomerPlanPriceForRoomBean implements Serializable {
    public String roomName;
    public int seqNo;  // 房间位置
    public float area;
    public String style;
    public String color;
    public String schemeName;
    public String schemeThumb;
    public double totalPrice;
    public List<JiaCustomerPlanPriceForConstructionBean> construction;
    public List<JiaCustomerPlanPriceForMaterialBean> materials;
    public List<JiaCustomerPlanPriceForSoftDecorationBean> softOutfit;
}
