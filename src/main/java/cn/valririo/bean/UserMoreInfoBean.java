/*
 * Extends JiaBaseResponse with a single token field.
 */
package cn.valririo.bean;

import cn.valririo.response.JiaBaseResponse;

import java.io.Serializable;

public class UserMoreInfoBean extends JiaBaseResponse implements Serializable {
	public String token;
}
