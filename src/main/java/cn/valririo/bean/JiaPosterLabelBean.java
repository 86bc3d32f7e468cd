package cn.valririo.bean;

/**
 * A poster category.
 */
public class JiaPosterLabelBean {
    public String id;
    public String name;
}
