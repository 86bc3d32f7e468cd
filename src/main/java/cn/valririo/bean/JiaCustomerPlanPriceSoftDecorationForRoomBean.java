/*
 * Pairs a room name with one soft decoration price item.
 */
package cn.valririo.bean;

public class JiaCustomerPlanPriceSoftDecorationForRoomBean {
    public String roomName;
    public JiaCustomerPlanPriceForSoftDecorationBean softDecorationBean;
}
