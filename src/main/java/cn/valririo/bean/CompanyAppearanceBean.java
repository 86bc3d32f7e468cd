/*
 * Holds one image source string keyed by an id.
 */
package cn.valririo.bean;

public class CompanyAppearanceBean {
    public String id;
    public String imgSrc;
}
