package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.io.File;

/**
 * Row of an accompaniment kept on the phone. It plays from its file; a song whose file is gone
 * says so instead.
 */
public class AccompanimentNativeHolder extends AccompanimentListHolder {

    public AccompanimentNativeHolder(ViewGroup parent, Context context) {
        super(parent, context);
    }

    @Override
    public void onClick(View v) {
        if (music == null) {
            return;
        }
        String path = music.getLocalPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.show("本地文件不存在");
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            LiveDialogs.showMainRootHint();
            return;
        }
        LoginManager.getPlayer().play(toAccompanyMusic(music));
    }
}
