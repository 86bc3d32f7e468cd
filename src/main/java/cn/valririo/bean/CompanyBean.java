/*
 * Company record with a name, an int user count and two identifier fields, id and ID, which Java
 * treats as distinct.
 */
package cn.valririo.bean;

public class CompanyBean {
    public String id;
    public String name;
    public int userNum;
    public String ID;
}
