/*
 * Serializable customer summary with contact fields and two int state codes, both 0 until set.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class NetCustomerBean implements Serializable {
    public String phone;
    public String name;
    public String id;
    public String openId;
    public String avatar;
    public String createdAt;
    public int houseState;//标记国际样板间房间状态       0：房间量房未完成,1.未装修，2.已装修,3基础自建,4国际样板间
    public int schemeState;//标记国际样板间方案状态,0未完成，1已完成
}
