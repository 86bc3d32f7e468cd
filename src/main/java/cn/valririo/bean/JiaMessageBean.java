/*
 * Serializable message with text, an int type, sender and receiver ids, and links to a case and a
 * house.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaMessageBean implements Serializable {

    public String text;
    public int type;
    public String from;
    public String to;
    public String id;
    public String title;
    public String caseId;
    public String updatedAt;
    public String createdAt;
    public String houseId;
    public String opType;
}
