package cn.valririo.bean;

/**
 * A special need offered for rooms of spaceType (4 客厅, 5 餐厅, 6 厨房, 7 卧室, 8 卫生间, 9 阳台, -1 其他).
 */
public class JiaRoomIndividualNeedItemBean {
    public String id;
    public String name;
    public int spaceType;
}
