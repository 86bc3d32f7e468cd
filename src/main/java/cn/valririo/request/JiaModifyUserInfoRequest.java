/*
 * Collects profile and company fields for the user update path. The Body is created together with
 * the request, and each setter overwrites just one field, so any field never set stays null. This
 * class adds no token of its own.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

public class JiaModifyUserInfoRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/user/update";
	public Body body = new Body();
	@Override
	public String getRequestName() {
		return action;
	}
	
	public void setName(String name){
		body.name = name;
	}
	public void setEmail(String email){
		body.email = email;
	}
	public void setCareer(String career){
		body.career = career;
	}
	
	public void setCorporation(String corporation){
		body.corporation = corporation;
	}
	
	public void setCorpAbbreviate(String corpAbbreviate){
		body.corpAbbreviate = corpAbbreviate;
	}
	
	public void setExperance(String experance){
		body.experance = experance;
	}
	
	/**
	 * The list is stored by reference rather than copied, so if the caller changes the list
	 * afterwards, body sees those changes.
	 */
	public void setSkillStyle(List<String> skillStyle){
		body.skillStyle = skillStyle;
	}
	
	public void setCorporationInof(String corporationInof){
		body.corporationInof = corporationInof;
	}
	
	public void setCorporationEmail(String corporationEmail){
		body.corporationEmail = corporationEmail;
	}
	
	public void setCorporationAddress(String corporationAddress){
		body.corporationAddress = corporationAddress;
	}
	
	/**
	 * This fills the cases field and, like setSkillStyle, keeps the caller's list instance rather
	 * than a copy.
	 */
	public void setCase(ArrayList<String> cases){
		body.cases = cases;
	}
	
	public class Body {
		public String name;
		public String email;
		public String career;
		/**
		 * avatar and corporationLogo have no setter, so they can only be assigned through the
		 * public body field.
		 */
		public String avatar;
		public String corpAbbreviate;
		public String corporation;
		public String experance;
		public List<String> skillStyle;
		public String corporationInof;
		public String corporationEmail;
		public String corporationAddress;
		public ArrayList<String> cases;
		public String corporationLogo;
		
	}
}
