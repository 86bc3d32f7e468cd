/*
 * Line item with num as a String, a double price and a count flag starting false.
 */
package cn.valririo.bean;

public class JiaBaoJiaItemBean {
    public String id;
    public String name;
    public String num;
    public boolean isCount = false;
    public double price;
}
