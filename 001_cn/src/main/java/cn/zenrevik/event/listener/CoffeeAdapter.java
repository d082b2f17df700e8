package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.coffee.CoffeeComment;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.event.CoffeeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every CoffeeListener callback with an empty body. Subclass it and override only the
 * events a screen needs.
 */
public class CoffeeAdapter implements CoffeeListener {
    @Override
    public void onCoffeeStringResult(boolean isSuccess, String message, String msgName) {

    }

    @Override
    public void onCoffeeMusicList(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {

    }

    /**
     * onCoffeeMusicList, onCoffeeMusicListAlt and onCoffeeMusicListLast share one signature, so
     * each must be overridden separately.
     */
    @Override
    public void onCoffeeMusicListAlt(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {

    }

    /**
     * 获取查看更多列表信息
     */
    @Override
    public void onCoffeeMoreList(boolean isSuccess, String message, List<CoffeeSongsMore> lsCoffee) {

    }

    @Override
    public void onCoffeeSongsInfo(boolean isSuccess, String message, CoffeeSongsInfo coffeeSongsInfo) {

    }

    @Override
    public void onCoffeeSongsOtherInfo(boolean isSuccess, String message, CoffeeSongsOtherInfo coffeeSongsInfo) {

    }

    /**
     * Same shape as onCoffeeSongs; the two are separate callbacks.
     */
    @Override
    public void onCoffeeSongsAlt(boolean b, ArrayList<CoffeeSongs> lsCoffeeSongs) {

    }

    @Override
    public void onCoffeeMvList(boolean isSuccess, String message, ArrayList<MvInfo> lsMvInfo) {

    }

    @Override
    public void onCoffeeSongs(boolean isSuccess, ArrayList<CoffeeSongs> lsCoffeeSongs) {

    }

    /**
     * 评论列表信息
     */
    @Override
    public void onCoffeeCommentList(boolean isSuccess, String message, String total, List<CoffeeComment> lsComment) {

    }

    @Override
    public void onCoffeeMusicListLast(boolean isSuccess, ArrayList<Music> lsCoffeeMusic) {

    }

    @Override
    public void onCoffeeStatus(boolean isSuccess, String message) {

    }

    @Override
    public void onCoffeeMusic(boolean isSuccess, Music music, String resultType) {

    }

    /**
     * Same shape as onCoffeeStringResult; the third String is resultType here and msgName there.
     */
    @Override
    public void onCoffeeResultAlt(boolean isSuccess, String message, String resultType) {

    }
}
