/*
 * Groups a list of HouseTypeBean records under one village name.
 */
package cn.valririo.bean;

import java.util.List;

public class CommunityHouseTypeBean {
    public String village;
    public List<HouseTypeBean> houses;
}
