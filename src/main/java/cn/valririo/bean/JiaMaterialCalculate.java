package cn.valririo.bean;

import java.util.List;

/**
 * A material of the free material calculation, with its amount per room.
 */
public class JiaMaterialCalculate {
    public String _id;
    public String name;
    public String icon;
    public String specification;
    public String[] specifications;
    public List<JiaMaterialCalculateChild> materialAmountList;
}
