/*
 * Customer details with a list of houses, each house an inner HouseStyle holding its own list of
 * case records.
 */
package cn.valririo.bean;

import java.util.List;

public class NetCustomerInfoBean {
	public String name;
	public String id;
	/**
	 * An int here, while ArticleBean keeps its source as a String.
	 */
	public int source;
	public int houseState; //标记国际样板间房间状态       0：房间量房未完成,1.未装修，2.已装修,3基础自建,4国际样板间
	public int schemeState;//标记国际样板间方案状态,0未完成，1已完成
	public String avatar;
	public String createdAt;
	public List<HouseStyle> houses;

	/**
	 * Inner class; new HouseStyle needs an enclosing customer instance.
	 */
	public class HouseStyle {
		public String village;
		public String thumbUrl;
		public String houseId;
		public String eHouseId;       //户型在房印象地址
		public String doorModel;
		public List<CustomerHouserCasesBean> cases;
	}
}
