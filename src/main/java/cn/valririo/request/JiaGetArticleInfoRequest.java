/*
 * Fetches /article/detail for the id given to setArticleId, with the token read when the request
 * is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetArticleInfoRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/article/detail";
	public Body body = new Body();

	public class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		public String articleId;
	}

	public void setArticleId(String articleId) {
		body.articleId = articleId;
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
