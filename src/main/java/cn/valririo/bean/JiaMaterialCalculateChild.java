package cn.valririo.bean;

/**
 * The amount of a material in one room.
 */
public class JiaMaterialCalculateChild {
    public String name;
    public double area;
    public String amount;
    public String unit;
    public String specification;
}
