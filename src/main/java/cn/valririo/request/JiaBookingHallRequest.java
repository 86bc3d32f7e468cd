/*
 * Booking request for /booking/hall, filled through setters; Gson sends each body field under its
 * own name as a JSON key.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaBookingHallRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/booking/hall";
	public Body body=new Body();
	public class Body {
		public String caseId;
		/**
		 * Read from the stored user when the request is constructed, so a user must already be in
		 * AccountManager by then. The value is not refreshed afterwards.
		 */
		public String designerId= AccountManager.getInstance(MyApplication.getInstance()).getUser().id;
		public String time;
		public String contact;
		public String contactPhone;
	}
	public void setCaseId(String caseId){
		body.caseId=caseId;
	}
	public void setTime(String time){
		body.time=time;
	}
	public void setContact(String contact){
		body.contact=contact;
	}
	public void setContactPhone(String contactPhone){
		body.contactPhone=contactPhone;
	}
	@Override
	public String getRequestName() {
		return action;
	}

	
}
