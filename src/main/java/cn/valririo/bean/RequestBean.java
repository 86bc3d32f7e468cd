package cn.valririo.bean;

/**
 * A server request. The whole object is sent as JSON; getRequestName gives its action path.
 */
public interface RequestBean {
    String getRequestName();
}
