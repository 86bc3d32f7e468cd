package cn.valririo.bean;

import java.util.List;

/**
 * A named group of hydroelectric list items.
 */
public class JiaHydroelectricDetailed {
    public String name;
    public List<JiaHydroelectricDetailedItem> items;
}
