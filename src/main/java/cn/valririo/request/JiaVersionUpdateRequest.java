package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

/**
 * Asks for the newest app version. The package and version names are read at construction.
 */
public class JiaVersionUpdateRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/app/version";
	public Body body = new Body();

	public class Body {
		public String packageName = Utils.getPackageName();
		public String currentVersion = Utils.getVersionName();
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
