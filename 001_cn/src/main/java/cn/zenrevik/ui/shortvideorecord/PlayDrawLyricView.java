/*
 * Both constructors fix NewLyricView at five rows with the sung line on row 2, so two lines show
 * above it and two below.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发布页预览短视频时的歌词：与录制时同样逐字高亮，显示 5 行，正在唱的行在中间
 */
public class PlayDrawLyricView extends NewLyricView {

    public PlayDrawLyricView(Context context) {
        super(context);
        setLine(5, 2);
    }

    public PlayDrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLine(5, 2);
    }
}
