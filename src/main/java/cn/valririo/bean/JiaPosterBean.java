package cn.valririo.bean;

import java.io.Serializable;

/**
 * A poster template: the image and where the company name and QR code go on it.
 */
public class JiaPosterBean implements Serializable {
    public String id;
    public String labelId;
    public String imgSrc;
    public int companyNameX;
    public int companyNameY;
    public int companyNameSize;
    public String companyNameColor;
    public int qrCodeX;
    public int qrCodeY;
    public int qrCodeSize;
    public String qrCodeColor;
    public String qrCodeDesc;
}
