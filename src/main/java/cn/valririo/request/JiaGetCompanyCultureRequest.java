/*
 * Requests /company/culture for the id passed to setDesignerId; the body holds only that id.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetCompanyCultureRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/company/culture";
	public Body body = new Body();

	public class Body {
		public String designerId;
	}

	public void setDesignerId(String id){
		body.designerId = id;
	}
	@Override
	public String getRequestName() {
		return action;
	}

}
