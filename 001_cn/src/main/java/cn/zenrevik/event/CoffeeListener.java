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

    default void onStatus(boolean success, String msg) {
    }

    /**
     * onMessage takes (type, msg) but onUpdate takes (msg, type). The two orders differ.
     */
    default void onMessage(boolean success, String type, String msg) {
    }

    default void onUpdate(boolean success, String msg, String type) {
    }

    default void onMusic(boolean success, Music music,String id) {
    }

    /**
     * These lists must be ArrayList, while onSongsMore and onComments accept any List.
     */
    default void onMusicList(boolean success, ArrayList<Music> musicList) {
    }

    default void onMusicUpdate(boolean success, ArrayList<Music> musicList) {
    }

    default void onMusicRefresh(boolean success, ArrayList<Music> musicList) {
    }

    default void onSongs(boolean success, ArrayList<CoffeeSongs> musicList) {
    }

    default void onSongsUpdate(boolean success, ArrayList<CoffeeSongs> musicList) {
    }

    default void onSongsInfo(boolean success, String msg, CoffeeSongsInfo homeMainInfoBeans) {
    }

    default void onSongsOtherInfo(boolean success, String msg, CoffeeSongsOtherInfo coffeeSongsOtherInfo) {
    }

    default void onSongsMore(boolean success, String msg, List<CoffeeSongsMore> homeMainInfoBeans) {
    }

    default void onComments(boolean success, String type, String msg, List<CoffeeComment> homeMainInfoBeans) {
    }

    default void onMvList(boolean success, String pn, ArrayList<MvInfo> mvInfoArrayList) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onCoffeeStringResult(boolean isSuccess, String message, String msgName) {
    }

    default void onCoffeeMusicList(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {
    }

    default void onCoffeeMusicListAlt(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {
    }

    default void onCoffeeMoreList(boolean isSuccess, String message, List<CoffeeSongsMore> lsCoffee) {
    }

    default void onCoffeeSongsInfo(boolean isSuccess, String message, CoffeeSongsInfo coffeeSongsInfo) {
    }

    default void onCoffeeSongsOtherInfo(boolean isSuccess, String message, CoffeeSongsOtherInfo coffeeSongsInfo) {
    }

    default void onCoffeeSongsAlt(boolean b, ArrayList<CoffeeSongs> lsCoffeeSongs) {
    }

    default void onCoffeeMvList(boolean isSuccess, String message, ArrayList<MvInfo> lsMvInfo) {
    }

    default void onCoffeeSongs(boolean isSuccess, ArrayList<CoffeeSongs> lsCoffeeSongs) {
    }

    default void onCoffeeCommentList(boolean isSuccess, String message, String total, List<CoffeeComment> lsComment) {
    }

    default void onCoffeeMusicListLast(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {
    }

    default void onCoffeeStatus(boolean isSuccess, String message) {
    }

    default void onCoffeeMusic(boolean isSuccess, Music music, String resultType) {
    }

    default void onCoffeeResultAlt(boolean isSuccess, String message, String resultType) {
    }

    default void onCoffeeSongsFetched(boolean arg0, ArrayList<CoffeeSongs> list) {
    }

    default void onCoffeeSongsByKeywordFetched(boolean arg0, ArrayList<CoffeeSongs> list) {
    }

    default void onCoffeeSongsInfoFetched(boolean arg0, String id, CoffeeSongsInfo info) {
        onSongsInfo(arg0, id, info);
        onCoffeeSongsInfo(arg0, id, info);
    }

    default void onCoffeeOtherInfoFetched(boolean arg0, String id, CoffeeSongsOtherInfo info) {
        onSongsOtherInfo(arg0, id, info);
        onCoffeeSongsOtherInfo(arg0, id, info);
    }

    default void onCoffeeMvListFetched(boolean arg0, String arg1, ArrayList<MvInfo> list) {
        onMvList(arg0, arg1, list);
        onCoffeeMvList(arg0, arg1, list);
    }

    default void onCoffeeActionSubmitted(boolean arg0, Object arg1, Object arg2) {
    }

    default void onCoffeeMusicFetched(boolean arg0, ArrayList<Music> list) {
    }

    default void onCoffeeSongsOfTypeFetched(boolean arg0, ArrayList<Music> list) {
    }

    default void onCoffeeMoreListFetched(boolean arg0, String lastMoreId, List<CoffeeSongsMore> list) {
        onSongsMore(arg0, lastMoreId, list);
        onCoffeeMoreList(arg0, lastMoreId, list);
    }

    default void onSingerSongsFetched(boolean arg0, ArrayList<Music> list) {
    }

    default void onCoffeeMessageSent(boolean arg0, String toastString) {
        onStatus(arg0, toastString);
        onCoffeeStatus(arg0, toastString);
    }

    default void onCoffeeCommentsFetched(boolean arg0, String msg, String lastCommentId, List<CoffeeComment> list) {
        onComments(arg0, msg, lastCommentId, list);
        onCoffeeCommentList(arg0, msg, lastCommentId, list);
    }

    default void onCoffeeCommentSubmitted(boolean arg0, String toast, String tag) {
        onMessage(arg0, toast, tag);
        onUpdate(arg0, toast, tag);
        onCoffeeStringResult(arg0, toast, tag);
        onCoffeeResultAlt(arg0, toast, tag);
    }

    default void onSongDetailFetched(boolean arg0, Music music, String id) {
        onMusic(arg0, music, id);
        onCoffeeMusic(arg0, music, id);
    }
}
