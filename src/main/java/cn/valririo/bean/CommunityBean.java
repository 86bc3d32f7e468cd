/*
 * Pairs a village name with an int count and has no behavior.
 */
package cn.valririo.bean;

public class CommunityBean {
    public String village;
    public int num;
}
