/*
 * Fetches /app/advert for the type string given to setType; the body carries no token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetHomeBannerRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/app/advert";
	public Body body = new Body();

	public class Body {
		public String type;
	}

	public void setType(String type) {
		body.type = type;
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
