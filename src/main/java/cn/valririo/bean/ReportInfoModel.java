/*
 * Serializable report for one house: ids, an edit flag starting at -1, and a list of room reports.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class ReportInfoModel implements Serializable{
    public String id;
	public String uid;
    public String houseId;
    public String houseElementId;
    public int isEditSynch = -1; //序列化的时候系统会自动更新，送到服务器时无需处理（ 0表示该账号编辑过，1表示其他账号编辑过）
    public List<ReportRoomModel> roomArray;
}
