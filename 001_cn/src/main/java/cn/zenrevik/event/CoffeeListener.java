package cn.zenrevik.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.coffee.CoffeeComment;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;
import java.util.List;

public interface CoffeeListener extends Observer {

    void onStatus(boolean success, String msg);

    /**
     * onMessage takes (type, msg) but onUpdate takes (msg, type). The two orders differ.
     */
    void onMessage(boolean success, String type, String msg);

    void onUpdate(boolean success, String msg, String type);

    void onMusic(boolean success, Music music,String id);

    /**
     * These lists must be ArrayList, while onSongsMore and onComments accept any List.
     */
    void onMusicList(boolean success, ArrayList<Music> musicList);

    void onMusicUpdate(boolean success, ArrayList<Music> musicList);

    void onMusicRefresh(boolean success, ArrayList<Music> musicList);

    void onSongs(boolean success, ArrayList<CoffeeSongs> musicList);

    void onSongsUpdate(boolean success, ArrayList<CoffeeSongs> musicList);

    void onSongsInfo(boolean success, String msg, CoffeeSongsInfo homeMainInfoBeans);

    void onSongsOtherInfo(boolean success, String msg, CoffeeSongsOtherInfo coffeeSongsOtherInfo);

    void onSongsMore(boolean success, String msg, List<CoffeeSongsMore> homeMainInfoBeans);

    void onComments(boolean success, String type, String msg, List<CoffeeComment> homeMainInfoBeans);

    void onMvList(boolean success, String pn, ArrayList<MvInfo> mvInfoArrayList);

}
