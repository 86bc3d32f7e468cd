/*
 * Serializable advert holding only an image source and a link URL.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaAdvertBean implements Serializable{

    public String imgSrc;
    public String url;
}
