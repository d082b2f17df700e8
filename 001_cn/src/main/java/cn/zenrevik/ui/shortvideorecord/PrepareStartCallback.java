/*
 * Interface through which a finished recording setup is handed on to start recording.
 */
package cn.zenrevik.ui.shortvideorecord;

import cn.zenrevik.base.bean.videorecord.PrepareStart;

public interface PrepareStartCallback {

    void onPrepareStart(PrepareStart prepareStart);
}
