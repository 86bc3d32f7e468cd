/*
 * Calls /budget/basicmaterialdesc with a list of ids. setIds keeps the caller's list itself, so
 * changes made to it before sending appear in the JSON.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

import java.util.List;

public class JiaGetBasicMaterialDescRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/budget/basicmaterialdesc";

	Body body = new Body();

	class Body {
		public List<String> ids;
		public String token= AccountManager.getInstance(MyApplication.getInstance()).getToken();

	}
	public void setIds(List<String> ids){
		body.ids =ids;
	}

	@Override
	public String getRequestName() {
		return "/budget/basicmaterialdesc";
	}

}
