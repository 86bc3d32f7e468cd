/*
 * Queries /pay/queryPayResult. The two payment identifiers have no setters, so callers assign them
 * on the public body before sending.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetBuyStatusRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/pay/queryPayResult";
	public Body body = new Body();

	public class Body {
		public String transaction_id;	// 支付中心统一下单时返回的唯一编号
		public String out_trade_no;		// 支付中心统一下单时上传的唯一交易号

		// 杂项参数
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return "/pay/queryPayResult";
	}
}
