package cn.valririo.bean;

/**
 * A module file of a house; tag "HOUSE_DESIGN" marks the layout module.
 */
public class JiaHouseModuleBean {
    public String _id;
    public String tag;
}
