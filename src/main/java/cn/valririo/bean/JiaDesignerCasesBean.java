/*
 * Serializable designer case summary in which even the total price is kept as a string.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaDesignerCasesBean implements Serializable {
    public String createdAt;
    public String id;
    public String body_str;
    public String first_img_url;
    public String style;
    public String totalPrice;
    public String doorModel;
    public String village;
}
