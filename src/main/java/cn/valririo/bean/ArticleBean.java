/*
 * Plain data holder for an article: text, author and origin fields, timestamps kept as strings,
 * and int counters for shares, clicks and comments.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    public String createdAt;
    public String updatedAt;
    public String id;
    public String title;
    public String desc;
    public String author;
    public String source;//来源
    public String body_str;
    public String sType;
    public int sharedNum;
    public String first_img_url;
    public int clickNum;
    public int commentsNum;
}
