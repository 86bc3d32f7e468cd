/*
 * Serializable soft decoration cost item with the material bean's price and amount fields but no
 * position.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaCustomerPlanPriceForSoftDecorationBean implements Serializable {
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
}
