/*
 * Pages through /designer/cases. The designer id is taken from the stored user at construction,
 * and no token is sent.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaDesignerCasesRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/designer/cases";
	public Body body = new Body();

	public class Body {
		public int page;
		public String designerId = AccountManager.getInstance(MyApplication.getInstance()).getUser().id;
		/**
		 * Stays false unless setCardCases is called.
		 */
		public boolean cardCases;

	}

	public void setPage(int page){
		body.page=page;
	}

	public void setCardCases(boolean cardCases){
		body.cardCases=cardCases;
	}
	@Override
	public String getRequestName() {
		return action;
	}

}
