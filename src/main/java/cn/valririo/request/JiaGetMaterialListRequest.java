/*
 * Supplies the fixed material-list path from action through getRequestName; this request carries
 * no body of its own.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * 材料列表
 *  */
public class JiaGetMaterialListRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/getMaterialList";
	@Override
	public String getRequestName(){
		return action;
	}
	
}
