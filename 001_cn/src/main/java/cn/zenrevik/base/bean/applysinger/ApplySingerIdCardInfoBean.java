/*
 * Keeps a remote URL, a local file path and a Bitmap for each of three ID photos: front, hand-held
 * and opposite.
 */
package cn.zenrevik.base.bean.applysinger;

import android.graphics.Bitmap;

/**
 * 申请歌手中的　身份信息bean
 */
public class ApplySingerIdCardInfoBean {

    public String urlFileFront = "";

    public String localFileFront;

    public Bitmap bitmapFront;


    public String urlFileHand = "";

    public String localFileHand;

    public Bitmap bitmapHand;


    /**
     * The front and hand URLs start as empty strings, but this one starts null.
     */
    public String urlFileOpposite;

    public String localFileOpposite;

    public Bitmap bitmapOpposite;

}
