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

    /** 百咖歌单（fetchCoffeeSongs） */
    default void onCoffeeSongsFetched(boolean success, ArrayList<CoffeeSongs> list) {
        onCoffeeSongs(success, list);
    }

    /** 按关键字搜索的歌单 */
    default void onCoffeeSongsByKeywordFetched(boolean success, ArrayList<CoffeeSongs> list) {
        onCoffeeSongsAlt(success, list);
    }

    default void onCoffeeSongsInfoFetched(boolean success, String id, CoffeeSongsInfo info) {
        onSongsInfo(success, id, info);
        onCoffeeSongsInfo(success, id, info);
    }

    default void onCoffeeOtherInfoFetched(boolean success, String id, CoffeeSongsOtherInfo info) {
        onSongsOtherInfo(success, id, info);
        onCoffeeSongsOtherInfo(success, id, info);
    }

    default void onCoffeeMvListFetched(boolean success, String msg, ArrayList<MvInfo> list) {
        onMvList(success, msg, list);
        onCoffeeMvList(success, msg, list);
    }

    default void onCoffeeActionSubmitted(boolean success, String msg, String data) {
    }

    /** fetchCoffeeMusic(1, tag)的结果 */
    default void onCoffeeMusicFetched(boolean success, ArrayList<Music> list) {
        onCoffeeMusicListAlt(success, list);
    }

    /** 按标签取的音乐（fetchCoffeeSongsOfType） */
    default void onCoffeeSongsOfTypeFetched(boolean success, ArrayList<Music> list) {
        onCoffeeMusicList(success, list);
    }

    default void onCoffeeMoreListFetched(boolean success, String lastMoreId, List<CoffeeSongsMore> list) {
        onSongsMore(success, lastMoreId, list);
        onCoffeeMoreList(success, lastMoreId, list);
    }

    /** 歌手的歌曲（fetchSingerSongs） */
    default void onSingerSongsFetched(boolean success, ArrayList<Music> list) {
        onCoffeeMusicListLast(success, list);
    }

    default void onCoffeeMessageSent(boolean success, String toastString) {
        onStatus(success, toastString);
        onCoffeeStatus(success, toastString);
    }

    default void onCoffeeCommentsFetched(boolean success, String msg, String lastCommentId, List<CoffeeComment> list) {
        onComments(success, msg, lastCommentId, list);
        onCoffeeCommentList(success, msg, lastCommentId, list);
    }

    default void onCoffeeCommentSubmitted(boolean success, String toast, String tag) {
        onMessage(success, tag, toast);
        onUpdate(success, toast, tag);
        onCoffeeStringResult(success, toast, tag);
        onCoffeeResultAlt(success, toast, tag);
    }

    default void onSongDetailFetched(boolean success, Music music, String id) {
        onMusic(success, music, id);
        onCoffeeMusic(success, music, id);
    }
}
