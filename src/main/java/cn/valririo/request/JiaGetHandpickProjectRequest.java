/*
 * Pages through /scheme/list with a company id. Setters cover the company, page and limit; the
 * other filters keep Java defaults (null strings omitted by Gson, ints sent as 0) unless the
 * public body is assigned directly.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetHandpickProjectRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/scheme/list";
	public Body body = new Body();

	public class Body {
		public int page;
		public int limit;
		public String roomName;
		public int styleId;
		public int colorId;
		public String companyId;
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public void setCompanyId(String companyId){
		body.companyId =companyId;
	}
	public void setPage(int page) {
		body.page = page;
	}

	public void setLimit(int limit) {
		body.limit = limit;
	}
	@Override
	public String getRequestName() {
		return action;
	}
}
