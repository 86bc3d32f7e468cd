/*
 * Serializable project listing in which both prices are strings while the visit counter is an int.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class HandpickProjectBean implements Serializable{
	public String id;
	public String name;
	public String style;
	public String color;
	public String platformPrice;
	public String marketPrice;
	public String thumbnail;	// 缩略图
	public String vrUrl;
	public int visitNum;
}
