/*
 * Serializable record tying an order info string to a house id, a category and a merchant id.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaAdvanceOrderSaveBean implements Serializable {
    public String orderInfo;
    public String houseId;
    public String category;
    public String merchantId;
}
