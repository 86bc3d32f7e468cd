/*
 * Serializable construction cost item with unit price, amount and total as separate doubles;
 * nothing here derives one from the others.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaCustomerPlanPriceForConstructionBean implements Serializable {
    public String id;
    public String name;                    //名称
    public String units;                //单位
    public String type;              // 类型、用于区别天花顶、墙面（每个房间只有一个）
	public String position;
    public double unitPrice;
    public double amount;
    public int roomSeqNo;
    public double totalPrice;
    public boolean joinCalculate;
}
