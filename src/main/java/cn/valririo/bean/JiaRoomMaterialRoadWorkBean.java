/*
 * Material entry whose ext holds a list of basic decoration items.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaRoomMaterialRoadWorkBean {
	public String id;
	public String name;
	public int materialtype;        //1：下平营造   2：扣减项
	public int positionType;        //精装类型     1: 墙面    2 或 8:地面
	public String elementId;
	public String version;
	public String mId;
	public int spaceType;        //工程量计算类型：0：地面，1：墙面，2：天花
	public Ext ext;

	/**
	 * Ext and BasicDecoration are both inner classes, so when built with new each level needs an
	 * enclosing instance.
	 */
	public class Ext {
		public List<BasicDecoration> basicDecoration;

		public class BasicDecoration {
			public String id;
			public String name;
			public String auxiliaryIds;          //辅料工程图ids
			public String units;        //工程量单位
		}
	}
}
