/*
 * Serializable material cost item with three separate price doubles, an amount, a total and a
 * position string. The soft decoration bean has the same fields except position.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaCustomerPlanPriceForMaterialBean implements Serializable {
    public String id;
    public String name;
    public String brandName;
    public String units;
    public String schemeThumb;
    public double sellPrice;
    public double foremanPrice;
    public double oriPrice;
    public double amount;
    public double totalPrice;
    public String position;
}
