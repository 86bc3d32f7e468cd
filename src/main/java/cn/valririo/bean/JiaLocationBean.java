/*
 * Location result fields plus a poi name list that starts empty and is cleared or appended to in
 * place through clearPoi and addPoi.
 */
package cn.valririo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The last location result, kept as JSON in GPValues.ADDRESSJSON.
 */
public class JiaLocationBean {
    public double latitude;
    public double lontitude;
    public float radius;
    public String countryCode;
    public String country;
    public String citycode;
    public String city;
    public String district;
    public String addr;
    public String describe;
    public List<String> poi = new ArrayList<>();

    public void clearPoi() {
        poi.clear();
    }

    public void addPoi(String name) {
        poi.add(name);
    }
}
