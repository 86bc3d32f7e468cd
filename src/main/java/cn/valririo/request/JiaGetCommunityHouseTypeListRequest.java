/*
 * Calls /village/list with the string given to setVillage; this body carries no token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetCommunityHouseTypeListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/village/list";
	public Body body = new Body();

	public class Body {
		public String village;

	}

	public void setVillage(String village) {
		body.village = village;
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
