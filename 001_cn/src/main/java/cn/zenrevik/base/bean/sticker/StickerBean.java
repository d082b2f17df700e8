package cn.zenrevik.base.bean.sticker;

public class StickerBean {
}
