/*
 * Fetches /case/detail for the id given to setCaseId, along with the token read when the request
 * is constructed.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetCaseDetailRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/case/detail";
	public Body body = new Body();

	public class Body {
		public String caseId;

		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public void setCaseId(String caseId){
		body.caseId=caseId;
	}
	@Override
	public String getRequestName() {
		return action;
	}

}
