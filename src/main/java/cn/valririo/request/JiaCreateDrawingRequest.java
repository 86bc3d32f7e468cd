/*
 * Request to /vendor/export/drawingImgs for one house, carrying a file id, a type and a width and
 * height, each set through its own setter.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaCreateDrawingRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/vendor/export/drawingImgs";
	Body body = new Body();

	class Body {
		/**
		 * Read when the request is created.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		public String houseId;
		public String fileId;
		public String type;
		/**
		 * Width or height left unset is sent as 0.
		 */
		public int width;
		public int height;
	}

	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}

	public void setFileId(String fileId) {
		body.fileId = fileId;
	}

	public void setWidth(int width) {
		body.width = width;
	}

	public void setHeight(int height) {
		body.height = height;
	}

	public void setType(String type) {
		body.type = type;
	}

	@Override
	public String getRequestName() {
		return action;
	}


}
