/*
 * Builds the /house/create request: each setter copies one house or owner detail into the
 * package-private Body. Gson still serializes that Body, along with the token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaCreateCustomerForHouseTypeRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/house/create";
	Body body = new Body();

	/**
	 * The room counts and ownerSex are ints, so any left unset are sent as 0. Unset String fields
	 * are left out under default Gson settings.
	 */
	class Body {
		public String eHouseId;
		public String village;
		public String buildingNo;
		public int beddingRooms;
		public int livingRooms;
		public int washingRooms;
		public String ownerName;
		public int ownerSex;
		public String ownerPhone;
		public String bookingTime;
		/**
		 * Fetched from AccountManager when the request object is created, not when it is sent.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public JiaCreateCustomerForHouseTypeRequest() {

	}

	public void setEHouseId(String eHouseId) {
		body.eHouseId = eHouseId;
	}

	public void setVillage(String village) {
		body.village = village;
	}

	public void setBuildingNo(String buildingNo) {
		body.buildingNo = buildingNo;
	}

	public void setBeddingRooms(int beddingRooms) {
		body.beddingRooms = beddingRooms;
	}

	public void setLivingRooms(int livingRooms) {
		body.livingRooms = livingRooms;
	}

	public void setWashingRooms(int washingRooms) {
		body.washingRooms = washingRooms;
	}

	public void setOwnerName(String ownerName) {
		body.ownerName = ownerName;
	}

	public void setOwnerSex(int ownerSex) {
		body.ownerSex = ownerSex;
	}

	public void setOwnerPhone(String ownerPhone) {
		body.ownerPhone = ownerPhone;
	}

	public void setBookingTime(String bookingTime) {
		body.bookingTime = bookingTime;
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
