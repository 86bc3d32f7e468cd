/*
 * Serializable price plan for one scheme: per-category discounts as strings, a double
 * hydroelectric figure, extra charges that reuse the construction item type, per-room entries, and
 * a house summary.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class JiaCustomerPlanPriceBean implements Serializable {
	public String schemeName;
	public String schemeThumb;
	public double hydroelectric;
	public String constructionPreferential;        //土建优惠
	public String materialPreferential;            //主材优惠
	public String softOutfitPreferential;          //软装优惠
	public String hydroelectricPreferential;       //水电优惠
	public List<JiaCustomerPlanPriceForConstructionBean> otherCItems;    //其它费用对象
	public int state;
	public String schemeId;
	public HouseInfo houseInfo;
	public List<JiaCustomerPlanPriceForRoomBean> rooms;
	public boolean isReadyScheme;

	/**
	 * Inner class, so each HouseInfo holds its enclosing plan, and Java serialization of a
	 * HouseInfo writes that plan as well.
	 */
	public class HouseInfo implements Serializable {
		public float area;
		public int windowNum;  //窗户数量
		public int doorNum;   //门户数量
		public String thumbUrl;        //缩略图
	}
}
