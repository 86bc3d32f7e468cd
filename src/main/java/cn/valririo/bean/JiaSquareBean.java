/*
 * Holds a list of house entries, each with thumb, loc and createdAt strings.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaSquareBean {
	public List<SquareHouse> houses;

	public class SquareHouse {
		public String thumb;
		public String loc;
		public String createdAt;
	}
}
