/*
 * Calls /warehouse/villages with an empty body, so Gson sends the body as an empty object.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetCommunityListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/warehouse/villages";
	public Body body = new Body();


	public class Body {
	}


	@Override
	public String getRequestName() {
		return action;
	}

}
