/*
 * Request for the poster label endpoint, named by a fixed action path, whose body carries only the
 * login token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * Poster labels; the result is an array of JiaPosterLabelBean.
 */
public class JiaGetPosterLabelListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/poster/labels";
	public Body body = new Body();

	public class Body {
		/**
		 * Read from AccountManager once, when the request object is created; a later login does
		 * not change it.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
