package cn.valririo.bean;

import java.util.List;

/**
 * The electric or water part of the hydroelectric list: auxiliary (fucai) and main (zhucai)
 * materials.
 */
public class JiaHydroelectricDetailedListBean {
    public List<JiaHydroelectricDetailed> fucai;
    public List<JiaHydroelectricDetailed> zhucai;
}
