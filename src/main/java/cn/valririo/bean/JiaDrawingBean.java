package cn.valririo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawing entry: its name and the image urls of its pages.
 */
public class JiaDrawingBean {
    public String name;
    public List<String> url = new ArrayList<>();
    public int sortNo;
}
