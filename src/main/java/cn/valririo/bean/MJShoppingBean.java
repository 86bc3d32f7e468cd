/*
 * Plain data holder of six public text fields.
 */
package cn.valririo.bean;

public class MJShoppingBean {
    public String name;
    public String addr;
    public String date;
    public String price;
    public String design;
    public String pers;
}
