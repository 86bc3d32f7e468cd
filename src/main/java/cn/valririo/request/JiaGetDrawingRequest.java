package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * Generated drawing images. The caller builds the whole action path and sets cmd, which is sent
 * beside action.
 */
public class JiaGetDrawingRequest extends JiaHttpRequest implements RequestBean {
	private String action;
	private String cmd;
	public Body body = new Body();

	public class Body {
		/**
		 * The token is read when the request is built.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
