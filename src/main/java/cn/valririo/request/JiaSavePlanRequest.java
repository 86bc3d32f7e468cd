/*
 * Gathers a plan's id, four discount amounts, a state and a list of construction price items for
 * the save path. Each setter writes exactly one Body field. The Body is created in the constructor
 * and carries no token.
 */
package cn.valririo.request;

import cn.valririo.bean.JiaCustomerPlanPriceForConstructionBean;
import cn.valririo.bean.RequestBean;

import java.util.List;

/**
 * 保存方案  */
public class JiaSavePlanRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/case/save";
	Body body;
	public JiaSavePlanRequest(){
		body = new Body();
	}

	public void setId(String id) {
		this.body.id = id;
	}
	
	/**
	 * Discounts that are never set stay at 0.0, so setting only materialPreferential to 500.0
	 * leaves the other three discounts at 0.0.
	 */
	public void setMaterialPreferential(double materialPreferential){
		this.body.materialPreferential = materialPreferential;
	}
	
	public void setSoftOutfitPreferential(double softOutfitPreferential){
		this.body.softOutfitPreferential = softOutfitPreferential;
	}
	
	public void setConstructionPreferential(double constructionPreferential){
		this.body.constructionPreferential = constructionPreferential;
	}
	
	public void setHydroelectricPreferential(double hydroelectricPreferential){
		this.body.hydroelectricPreferential = hydroelectricPreferential;
	}
	
	/**
	 * The list is kept by reference in the field named cItemsJson, so changes the caller makes to
	 * the list later show up in body.
	 */
	public void setJiaCustomerPlanPriceForConstructionList(List<JiaCustomerPlanPriceForConstructionBean> cItemsJson){
		this.body.cItemsJson = cItemsJson;
	}
	
	/**
	 * state stays 0, the int default, unless this method is called.
	 */
	public void setState(int state){
		body.state = state;
	}
	
	@Override
	public String getRequestName(){
		return action;
	}
	
	class Body{
		
		public List<JiaCustomerPlanPriceForConstructionBean> cItemsJson;
		public double constructionPreferential;
		public double hydroelectricPreferential;
		public String id;
		public double materialPreferential;
		public double softOutfitPreferential;
		public int state;
	}
	
}
