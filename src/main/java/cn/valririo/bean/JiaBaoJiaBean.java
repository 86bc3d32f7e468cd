/*
 * Holds a house's rooms and extra items together with total fields.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaBaoJiaBean {
    public String houseId;
    /**
     * Starts at -1, outside both flag codes, until something sets it.
     */
    public int isEditSynch = -1; //序列化的时候系统会自动更新，送到服务器时无需处理（ 0表示该账号编辑过，1表示其他账号编辑过）
    public String uid;
    public double totalPrice; // 展示时重新计算
    public double totalSize; // 展示时重新计算
    public double otherTotalPrice; // 展示时重新计算
    public List<JiaBaoJiaRoomBean> roomArray;
    public List<JiaBaoJiaItemBean> other;
}
