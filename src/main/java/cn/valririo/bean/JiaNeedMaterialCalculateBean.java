/*
 * Plain data: a room name and the materials it needs, each with amount, unit and specification.
 */
package cn.valririo.bean;

import java.util.List;

/**
 * Materials needed by one room.
 */
public class JiaNeedMaterialCalculateBean {
    public String roomName;
    public List<NeedMaterialCalculateItem> materials;

    public static class NeedMaterialCalculateItem {
        public String materialName;
        public double amount;
        public String unit;
        public String specification;
    }
}
