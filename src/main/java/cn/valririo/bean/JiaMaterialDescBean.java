package cn.valririo.bean;

/**
 * Description of a basic material's work.
 */
public class JiaMaterialDescBean {
    public String name;
    public String projectName;
    public String projectDesc;
}
