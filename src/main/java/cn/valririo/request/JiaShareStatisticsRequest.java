/*
 * Records a statistics event for the /doStat path. Body starts with statType set to "xcx", and the
 * setters add the sub-item and the scheme, article or user id; any of these left unset stays null.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaShareStatisticsRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/doStat";

	Body body;

	public JiaShareStatisticsRequest(){
		body = new Body();
	}

	/**
	 * Calling this replaces the "xcx" default, and passing null leaves statType null.
	 */
	public void setStatType(String statType) {
		body.statType = statType;
	}
	
	public void setStatItem(String statItem) {
		body.statItem = statItem;
	}
	
	public void setSchemeId(String schemeId) {
		body.schemeId = schemeId;
	}
	
	public void setArticleId(String articleId) {
		body.articleId = articleId;
	}
	
	/**
	 * This writes the userId field of body.
	 */
	public void setUesrId(String userId){
		body.userId = userId;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}

	public class Body{
		public String statType = "xcx"; // 统计类型
		public String statItem; // 统计子项
		public String schemeId;
		public String articleId;
		public String userId;
	}

}
