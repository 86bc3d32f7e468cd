/*
 * Calls /budget/userQuotationList with a body carrying only the token, taken when the request is
 * created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetBaoJiaTemplateRequest extends JiaHttpRequest implements RequestBean {
	String action = "/budget/userQuotationList";
	public Body body = new Body();

	@Override
	public String getRequestName() {
		// Matches the value of the action field.
		return "/budget/userQuotationList";
	}

	public class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}
}
