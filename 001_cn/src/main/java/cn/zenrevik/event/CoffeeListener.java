/*
 * Callbacks for the coffee music section: song sheets, sheet info, MV lists, tagged and singer
 * music, the more-list, comments and posted actions. Every method has an empty default body and
 * none forwards, so a listener overrides just the names its notifier uses. Six methods share
 * (boolean, ArrayList<Music>): onMusicList, onMusicUpdate, onMusicRefresh, onCoffeeMusicFetched,
 * onCoffeeSongsOfTypeFetched and onSingerSongsFetched. Overriding the wrong one compiles but never
 * fires.
 */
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

    /**
     * These lists must be ArrayList, while onCoffeeMoreListFetched and onCoffeeCommentsFetched
     * accept any List.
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

    /** 百咖歌单（fetchCoffeeSongs），type 为请求的歌单类型 */
    default void onCoffeeSongsFetched(boolean success, int type, ArrayList<CoffeeSongs> list) {
    }

    /** 按关键字搜索的歌单 */
    default void onCoffeeSongsByKeywordFetched(boolean success, ArrayList<CoffeeSongs> list) {
    }

    /**
     * The id comes before the info, and onCoffeeOtherInfoFetched keeps the same order.
     */
    default void onCoffeeSongsInfoFetched(boolean success, String id, CoffeeSongsInfo info) {
    }

    default void onCoffeeOtherInfoFetched(boolean success, String id, CoffeeSongsOtherInfo info) {
    }

    default void onCoffeeMvListFetched(boolean success, String msg, ArrayList<MvInfo> list) {
    }

    /**
     * msg and data are both Strings in a fixed order, so a swap still compiles.
     */
    default void onCoffeeActionSubmitted(boolean success, String msg, String data) {
    }

    /** fetchCoffeeMusic(1, tag)的结果 */
    default void onCoffeeMusicFetched(boolean success, ArrayList<Music> list) {
    }

    /** 按标签取的音乐（fetchCoffeeSongsOfType） */
    default void onCoffeeSongsOfTypeFetched(boolean success, ArrayList<Music> list) {
    }

    /** 获取查看更多列表信息 */
    default void onCoffeeMoreListFetched(boolean success, String lastMoreId, List<CoffeeSongsMore> list) {
    }

    /** 歌手的歌曲（fetchSingerSongs） */
    default void onSingerSongsFetched(boolean success, ArrayList<Music> list) {
    }

    /**
     * Carries only a flag and a toast string, with no list or id.
     */
    default void onCoffeeMessageSent(boolean success, String toastString) {
    }

    /** 评论列表信息 */
    default void onCoffeeCommentsFetched(boolean success, String msg, String lastCommentId, List<CoffeeComment> list) {
    }

    /**
     * toast and tag are positional Strings, so keep their order.
     */
    default void onCoffeeCommentSubmitted(boolean success, String toast, String tag) {
    }

    /**
     * The Music comes before its id here, unlike onCoffeeSongsInfoFetched, where the id comes
     * first.
     */
    default void onSongDetailFetched(boolean success, Music music, String id) {
    }
}
