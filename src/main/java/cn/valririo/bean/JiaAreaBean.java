/*
 * Serializable measurements of one area, with every dimension held as a String rather than a
 * number, so callers must parse values before doing arithmetic. Each text field can be read or
 * written directly, since it is public, or through its getter and setter. Those accessors touch
 * the field with no checks or conversion.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaAreaBean implements Serializable {
    public String area;                   //单位㎡
    public String name;                    //区域名称
    /**
     * Every instance built by the constructor gets 1000, so an area whose sort number is never set
     * stays at 1000. This field and seqNo have no accessors and are reached only as fields.
     */
    public int sortNo = 1000;
    public int seqNo;  // 在房间位置
    public String ceillingRound;     //天花顶周长
    public String floorRound;           //地面周长
    public String wallfaceArea;         //墙面积
    public String windoorArea;          //门窗面积
    public String beamArea;             //梁柱侧包面积
    public String ceillingHeight;        //天花净高
    public String floorHeight;             //地面净高
    public String skirtingHeight;         //踢脚线高度

    /**
     * Sets nothing itself, leaving sortNo at its initializer value and every other field null or
     * zero.
     */
    public JiaAreaBean() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCeillingRound() {
        return ceillingRound;
    }

    public void setCeillingRound(String ceillingRound) {
        this.ceillingRound = ceillingRound;
    }

    public String getFloorRound() {
        return floorRound;
    }

    public void setFloorRound(String floorRound) {
        this.floorRound = floorRound;
    }

    public String getWallfaceArea() {
        return wallfaceArea;
    }

    public void setWallfaceArea(String wallfaceArea) {
        this.wallfaceArea = wallfaceArea;
    }

    public String getWindoorArea() {
        return windoorArea;
    }

    public void setWindoorArea(String windoorArea) {
        this.windoorArea = windoorArea;
    }

    public String getBeamArea() {
        return beamArea;
    }

    public void setBeamArea(String beamArea) {
        this.beamArea = beamArea;
    }

    public String getCeillingHeight() {
        return ceillingHeight;
    }

    public void setCeillingHeight(String ceillingHeight) {
        this.ceillingHeight = ceillingHeight;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(String floorHeight) {
        this.floorHeight = floorHeight;
    }

    public String getSkirtingHeight() {
        return skirtingHeight;
    }

    public void setSkirtingHeight(String skirtingHeight) {
        this.skirtingHeight = skirtingHeight;
    }
}
