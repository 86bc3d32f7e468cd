/*
 * User profile that extends JiaBaseResponse and adds account fields such as token and password,
 * profile and company details, a list of styles, and a VIP record.
 */
package cn.valririo.bean;

import cn.valririo.response.JiaBaseResponse;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean extends JiaBaseResponse implements Serializable{
	public String id;
	public String token;
	public String name;
	public String phone;
	public String password;
	public String avatarUrl;
	public String photo;
	public String province;
	public String city;
	public String career;
	public String experance;
	public String email;
	public String company;
	public String from;
	public String corporationInof;
	public String corporation;
	public String corporationAddress;
	public String corporationEmail;
	public String corporationWebsite;
	public String corporationLogo;
	public String isNeedSync;
	public String companyID;
	public String corpAbbreviate;
	public String companySharedDesc;
	public String companySharedImgSrc;
	public List<String> skillStyle;// 擅长风格
	public VIP vip;

	/**
	 * Inner class; each VIP instance holds a reference to its enclosing user, and new VIP needs
	 * one.
	 */
	public class VIP {
		public int type;
		public boolean isVip;
		public String startTime;
		public String endTime;
	}
}
