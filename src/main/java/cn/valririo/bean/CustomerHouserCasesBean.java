/*
 * Case record linking a list of scheme ids to one style, color, name, thumbnail and double price.
 */
package cn.valririo.bean;

import java.util.List;

public class CustomerHouserCasesBean {
    public List<String> schemeIds;
    public String id;
    public String style;
    public String color;
    public String schemeName;
    public String thumbUrl;
    public double price;
}
