/*
 * Pairs a room name with one material price item.
 */
package cn.valririo.bean;

public class JiaCustomerPlanPriceMaterialForRoomBean {
    public String roomName;
    public JiaCustomerPlanPriceForMaterialBean materialBean;
}
