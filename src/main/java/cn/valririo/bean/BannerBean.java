/*
 * Data holder for one banner entry: an id, a link, an image and a link-type string.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    public String id;
    public String url;
    public String imgSrc;
    public String body_src;
    public String urlType;
}
