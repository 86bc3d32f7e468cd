/*
 * Three int counters (orders, visits and fans), each zero until set.
 */
package cn.valririo.bean;

/**
 * 首页统计
 */
public class HomeStatisticsBean {
    public int orderNum;
    public int visitNum;
    public int fansNum;
}
