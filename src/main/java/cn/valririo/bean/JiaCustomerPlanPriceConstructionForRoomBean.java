/*
 * Pairs a room name with one construction price item.
 */
package cn.valririo.bean;

public class JiaCustomerPlanPriceConstructionForRoomBean {
    public String roomName;
    public JiaCustomerPlanPriceForConstructionBean constructionBean;
}
