package cn.valririo.bean;

import java.util.List;

/**
 * One floor / wall / roof material of a quoted room, with its basic items.
 */
public class JiaBaoJiaPositionBean {
    public String id;
    public String materialName;
    public List<JiaBaoJiaItemBean> basicMaterialArray;
}
