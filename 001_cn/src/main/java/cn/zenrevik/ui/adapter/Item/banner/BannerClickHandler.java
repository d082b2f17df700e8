/*
 * Turns a tap on a banner into navigation. Each handler registers itself as the view's click
 * listener. On a click it first notifies the gift observers, then picks a destination from the
 * banner's type code and address string, and last records a statistics event for the first six
 * banner positions. The static bind methods are the entry points, and the created handler stays
 * reachable only through the view's listener.
 */
package cn.zenrevik.ui.adapter.Item.banner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.show.ranking.RankingListFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

public class BannerClickHandler {

    private Banner banner;
    private View view;
    /**
     * -1 is the value for handlers built without a position, and no statistics case matches it.
     */
    private int position = -1;

    /**
     * The clickListener field initializer runs before this constructor body, so the listener is
     * already set when it is registered here.
     */
    public BannerClickHandler(Banner banner, View view) {
        this.banner = banner;
        this.view = view;
        view.setOnClickListener(clickListener);
    }

    public BannerClickHandler(Banner banner, View view, int position) {
        this.banner = banner;
        this.view = view;
        this.position = position;
        view.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Observers of OBSERVER_GLGIFT are told onStateChanged(false) before any navigation
            // happens.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT,
                new ObserverManager.ObserverCallback<GiftObserver>() {

                    @Override
                    public void call() {
                        ob.onStateChanged(false);
                    }
                });
            // Type 1 opens addr as a web page and passes centent along with it.
            if (banner.type == 1) {
                FragmentNavigator.openWebPageOptions(banner.addr, banner.centent, (String) null, false);
            } else if (banner.type == 5) {
                // Here addr is a short code and must be non-null, because a switch on a null
                // String throws. Codes other than 10, 11 and 12 do nothing.
                switch (banner.addr) {
                    case "10":
                        FragmentNavigator.openCategoryRecommend();
                        break;
                    case "11":
                        FragmentNavigator.openCategoryByShowType(9103);
                        break;
                    case "12":
                        // The sign page opens only for a logged-in user; anyone else gets a hint
                        // dialog.
                        if (LoginManager.getInstance().isLogin()) {
                            FragmentNavigator.openSign();
                        } else {
                            LiveDialogs.showMainRootHint();
                        }
                        break;
                    default:
                        break;
                }
            } else if (banner.type == 2) {
                // addr must be a decimal long, because Long.valueOf throws NumberFormatException
                // otherwise. The same string serves as both id and rid of a singer built with an
                // empty name.
                Singer singer = new Singer();
                singer.setName("");
                singer.setId(Long.valueOf(banner.addr));
                singer.setRid(banner.addr);
                FragmentNavigator.playSinger(singer, true);
            } else if (banner.type == 6) {
                FragmentNavigator.playMusicId(banner.addr, true);
            } else if (banner.type == 3) {
                // Unknown rank codes fall back to the rank main page, the same as 00.
                switch (banner.addr) {
                    case "00":
                        FragmentNavigator.openRankMain();
                        break;
                    case "01":
                        FragmentNavigator.openRankingList(RankingListFragment.RANK_SINGER);
                        break;
                    case "02":
                        FragmentNavigator.openRankingList(RankingListFragment.RANK_RICH);
                        break;
                    case "03":
                        FragmentNavigator.openRankingList(RankingListFragment.RANK_REQUEST);
                        break;
                    case "04":
                        FragmentNavigator.openRankingList(RankingListFragment.RANK_FAN);
                        break;
                    default:
                        FragmentNavigator.openRankMain();
                        break;
                }
            } else if (banner.type == 4) {
                FragmentNavigator.openAnchorInfo(banner.addr, 0);
            } else if (banner.type == 101) {
                // Sharing is enabled only when share is exactly 1.
                boolean shareFlag = (banner.share == 1);
                FragmentNavigator.openWebPageFull(banner.addr, banner.centent, true, false,
                        shareFlag);
            } else if (banner.type == 102) {
                // The MV address reaches MVActivity in an extras bundle keyed by MvInfo's simple
                // class name, so the reader must use that same key.
                if (StringUtils.isNotEmpty(banner.addr)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString(MvInfo.class.getSimpleName(), banner.addr);
                    Intent mIntent = new Intent(MainActivity.getInstance(),
                            MVActivity.class);
                    mIntent.putExtras(mBundle);
                    MainActivity.getInstance().startActivity(mIntent);
                }
            }else if (banner.type == 103) {
                if (StringUtils.isNotEmpty(banner.addr)) {
                    // A one-item list holding an id-only song lets openSample start at index 0.
                    List<CoffeeSongs> songs = new ArrayList<>();
                    CoffeeSongs song = new CoffeeSongs();
                    song.setId(banner.addr);
                    songs.add(song);
                    FragmentNavigator.openSample(songs, 0, 0);
                }
            }else if (banner.type == 104) {
                if (StringUtils.isNotEmpty(banner.addr)) {
                    // addr holds "singerId,rid"
                    String [] strs = new String(banner.addr).split(",");
                    Singer singer = new Singer();
                    singer.setName("");
                    // strs must have two parts: without a comma, strs[1] throws. The first part
                    // must also parse as a long.
                    singer.setId(Long.valueOf(strs[0]));
                    singer.setRid(strs[1]);
                    FragmentNavigator.playSingerWithCheck(singer, true,true,strs[1]);
                }
            }
            // position comes from BannerAdapter after the remainder, so it is the banner's index
            // in its list. Index 2, for example, logs home_banner3_click, while indices of 6 and
            // above, or -1, log nothing.
            switch (position) {
                case 0:
                    StatisticsUtils.onEvent("home_banner1_click");
                    break;
                case 1:
                    StatisticsUtils.onEvent("home_banner2_click");
                    break;
                case 2:
                    StatisticsUtils.onEvent("home_banner3_click");
                    break;
                case 3:
                    StatisticsUtils.onEvent("home_banner4_click");
                    break;
                case 4:
                    StatisticsUtils.onEvent("home_banner5_click");
                    break;
                case 5:
                    StatisticsUtils.onEvent("home_banner6_click");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * No reference needs keeping, because the view's click listener holds the new handler.
     */
    public static void bind(Banner banner, View view) {
        new BannerClickHandler(banner, view);
    }

    public static void bind(Banner banner, View view, int position) {
        new BannerClickHandler(banner, view, position);
    }
}
