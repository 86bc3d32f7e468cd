package cn.valririo.bean;

/**
 * One row of the hydroelectric list.
 */
public class JiaHydroelectricDetailedItem {
    public String name;
    public String specification;
    public String unit;
    public double amount;
}
