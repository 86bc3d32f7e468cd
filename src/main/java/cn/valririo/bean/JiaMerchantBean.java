/*
 * Merchant record with contact details, start and end times as strings, and a list of categories.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaMerchantBean {
	public String id;
	public String brand;
	public String img;
	public String note;
	public String address;
	public String startTime;
	public String endTime;
	public String contactName;
	public String contactPhone;
	public String preferential;
	public List<Category> category;

	/**
	 * Inner class; creating one with new needs a merchant instance.
	 */
	public class Category {
		public String id;
		public String name;
	}
}
