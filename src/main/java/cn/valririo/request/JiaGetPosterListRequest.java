/*
 * Request for one page of posters under a label. The setters write straight into body, which also
 * carries the token read when the request object is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * Posters of one label; the result is an array of JiaPosterBean. page is 1-based.
 */
public class JiaGetPosterListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/poster/list";
	public Body body = new Body();

	public class Body {
		public String labelId;
		/**
		 * page and limit stay 0 unless their setters are called, and are then sent as 0.
		 */
		public int page;
		public int limit;
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public void setLabelId(String labelId) {
		body.labelId = labelId;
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
