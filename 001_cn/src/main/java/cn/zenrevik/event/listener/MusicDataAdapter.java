package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.event.MusicListener;

/**
 * Empty MusicListener; each callback needs its own override.
 */
public class MusicDataAdapter implements MusicListener {
    @Override
    public void onMusic(Music music) {

    }

    @Override
    public void onMusicResult(HttpResultData<String> hrdObject){}

    @Override
    public void onMusicEmpty(){}


    @Override
    public void onMusicCode(int code){}


    @Override
    public void onMusicTextAlt(String msgText){}

    @Override
    public void onMusicResultAlt(HttpResultData<String> hrdResult){}

    @Override
    public void onMusicText(String msgText){}

    /**
     * onMusicResultFinal takes a raw HttpResultData, while the other result callbacks take
     * HttpResultData<String>.
     */
    @Override
    public void onMusicResultFinal(HttpResultData resultData){}

    @Override
    public void onMusicResultLast(HttpResultData<String> hrdObject){}
}
