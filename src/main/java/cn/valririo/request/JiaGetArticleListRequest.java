/*
 * Pages through /backend/article/query. setPage and setLimit fill the paging fields, which go out
 * as 0 when never set.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetArticleListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/backend/article/query";
	public Body body = new Body();

	public class Body {
		public String roomName;
		public int page;
		public int limit;
		/**
		 * Read once, at construction.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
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
