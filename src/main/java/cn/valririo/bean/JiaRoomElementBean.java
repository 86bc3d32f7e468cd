package cn.valririo.bean;

/**
 * Room element id for rooms whose name contains type.
 */
public class JiaRoomElementBean {
    public String type;
    public String elementId;
}
