/*
 * Builds one list row holding four ranking cards (singer, song request, fans, rich) from the four
 * RankInfo lists given to the constructor. getView inflates or reuses the row. fillRankItems then
 * clears the row's LinearLayout and inflates one card per ranking. Each card fills up to three
 * name lines and level icons, and gets a click that logs a statistics event and opens the matching
 * full ranking. Level icons come from setSingerLevelIcon or setRichLevelIcon, which build a
 * resource key from a letter and the level text and shrink the drawable found. The lists are held
 * by reference, so the cards show whatever the lists contain when getView runs.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.show.ranking.RankingListFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

public class RankListAdapter implements ItemAdapter {
    private String TAG = getClass().getName();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Any of the four lists may be null or empty; fillRankItems then leaves that card's name lines
     * and level icons as the layout inflates them.
     */
    List<RankInfo> singerRankList;  //歌手
    List<RankInfo> songRankList; //点歌
    List<RankInfo> fansRankList; //粉丝
    List<RankInfo> richRankList; //富豪

    /**
     * The context is kept for the level icon lookups and the inflater builds the row, while the
     * cards themselves are inflated against MainActivity.getInstance().
     */
    public RankListAdapter(List<RankInfo> singerRankList, List<RankInfo> songRankList, List<RankInfo> fansRankList, List<RankInfo> richRankList, Context context) {
        this.context = context;
        this.singerRankList = singerRankList;
        this.songRankList = songRankList;
        this.fansRankList = fansRankList;
        this.richRankList = richRankList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 8; the position is not consulted.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // No data object is exposed; the row content comes only from the four lists.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled, and the holder stored as its tag lets a
        // reused row skip the view lookups.
        RankViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_find_ranking_list_item, null);
            holder = new RankViewHolder2();
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.category_scroll);
            holder.tabLayout = (LinearLayout) convertView.findViewById(R.id.tab_ll);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder2) convertView.getTag();
        }
        // Runs on every call, new row or recycled, so all four cards are rebuilt each time the row
        // is shown; the position plays no part.
        fillRankItems(holder.tabLayout);
        return convertView;
    }

    class RankViewHolder2 {
        HorizontalScrollView scrollView;
        LinearLayout tabLayout;
    }

    public void fillRankItems(LinearLayout tabLayout) {
        // Clearing first keeps the count at four; without it a recycled row would gain another
        // four cards on every bind.
        tabLayout.removeAllViews();
        // 每个条目都分布在各自的位置显示
        for (int i = 0; i < 4; i++) {
            // The cases differ only in title, header image, source list, level method, statistics
            // event and the RankingListFragment constant used on click.
            switch (i) {
                case 0: //歌手榜
                {
                    // The card layout has three slots, each a level icon and a nickname text, plus
                    // a title text and a header image.
                    View view = View.inflate(MainActivity.getInstance(), R.layout.layout_fragment_rank_find_itme, null);
                    ImageView iv_all_singer_1_rank = (ImageView) view.findViewById(R.id.rank_second_user_level);
                    ImageView iv_all_singer_2_rank = (ImageView) view.findViewById(R.id.rank_second_user_second_level);
                    ImageView iv_all_singer_3_rank = (ImageView) view.findViewById(R.id.rank_second_user_third_level);
                    ImageView iv_rank_image = (ImageView) view.findViewById(R.id.rank_second_order);
                    TextView tv_singer_1_rank = (TextView) view.findViewById(R.id.rank_second_user_nick_name);
                    TextView tv_singer_2_rank = (TextView) view.findViewById(R.id.rank_second_user_second_nick_name);
                    TextView tv_singer_3_rank = (TextView) view.findViewById(R.id.rank_second_user_third_nick_name);

                    TextView textView1 = (TextView) view.findViewById(R.id.tv_tetle);
                    textView1.setText("歌手榜");
                    iv_rank_image.setImageResource(R.drawable.rank_singer_image);

                    //歌手排名
                    if (singerRankList != null && singerRankList.size() > 0) {
                        // The loop breaks once j passes 3, and only indexes 0, 1 and 2 have a
                        // slot, so at most three entries show; a list of 10 fills three slots, and
                        // a list of 2 leaves the third slot as inflated.
                        for (int j = 0; j < singerRankList.size(); j++) {
                            if (j > 3) {
                                break;
                            }
                            RankInfo rankInfo = singerRankList.get(j);
                            if (j == 0) {
                                // Appending "" turns the level into text for the icon key, e.g.
                                // level 7 becomes "7" and then key "g7"; names are prefixed with
                                // their rank number, as in "1.".
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_1_rank);
                                tv_singer_1_rank.setText("1." + rankInfo.getName());
                            } else if (j == 1) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_2_rank);
                                tv_singer_2_rank.setText("2." + rankInfo.getName());
                            } else if (j == 2) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_3_rank);
                                tv_singer_3_rank.setText("3." + rankInfo.getName());
                            }

                        }
                    }
                    // The tag holds the card index 0 to 3; the click listeners here do not read
                    // it.
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The event is logged before navigation; each card uses its own event
                            // name and ranking constant.
                            StatisticsUtils.onEvent("rank_rank1_click");
                            FragmentNavigator.openRankingList(RankingListFragment.RANK_SINGER);//进入歌手榜
                        }
                    });
                    // Index i always equals the number of children already added, because the
                    // layout was cleared and the cases run in order 0 to 3.
                    tabLayout.addView(view, i);
                }
                break;
                case 1://点歌榜
                {
                    View view = View.inflate(MainActivity.getInstance(), R.layout.layout_fragment_rank_find_itme, null);
                    ImageView iv_all_singer_1_rank = (ImageView) view.findViewById(R.id.rank_second_user_level);
                    ImageView iv_all_singer_2_rank = (ImageView) view.findViewById(R.id.rank_second_user_second_level);
                    ImageView iv_all_singer_3_rank = (ImageView) view.findViewById(R.id.rank_second_user_third_level);
                    TextView tv_singer_1_rank = (TextView) view.findViewById(R.id.rank_second_user_nick_name);
                    TextView tv_singer_2_rank = (TextView) view.findViewById(R.id.rank_second_user_second_nick_name);
                    TextView tv_singer_3_rank = (TextView) view.findViewById(R.id.rank_second_user_third_nick_name);
                    TextView textView1 = (TextView) view.findViewById(R.id.tv_tetle);
                    textView1.setText("点歌榜");
                    ImageView iv_rank_image = (ImageView) view.findViewById(R.id.rank_second_order);
                    iv_rank_image.setImageResource(R.drawable.rank_choose_singer_image);

                    // Same three-slot fill as the singer card, and it also uses each entry's
                    // singer level.
                    if (songRankList != null && songRankList.size() > 0) {
                        for (int j = 0; j < songRankList.size(); j++) {
                            if (j > 3) {
                                break;
                            }
                            RankInfo rankInfo = songRankList.get(j);
                            if (j == 0) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_1_rank);
                                tv_singer_1_rank.setText("1." + rankInfo.getName());
                            } else if (j == 1) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_2_rank);
                                tv_singer_2_rank.setText("2." + rankInfo.getName());
                            } else if (j == 2) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_3_rank);
                                tv_singer_3_rank.setText("3." + rankInfo.getName());
                            }
                        }
                    }
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.onEvent("rank_rank2_click");
                            FragmentNavigator.openRankingList(RankingListFragment.RANK_REQUEST);//进入点歌榜
                        }
                    });
                    tabLayout.addView(view, i);
                }
                break;

                case 2: //粉丝榜
                {
                    View view = View.inflate(MainActivity.getInstance(), R.layout.layout_fragment_rank_find_itme, null);
                    ImageView iv_all_singer_1_rank = (ImageView) view.findViewById(R.id.rank_second_user_level);
                    // The second and third icon variables are bound in swapped order here, and the
                    // j == 1 and j == 2 branches swap them back. The second entry's icon therefore
                    // still lands in the second_level view and the third entry's in the
                    // third_level view.
                    ImageView iv_all_singer_3_rank = (ImageView) view.findViewById(R.id.rank_second_user_second_level);
                    ImageView iv_all_singer_2_rank = (ImageView) view.findViewById(R.id.rank_second_user_third_level);
                    TextView tv_singer_1_rank = (TextView) view.findViewById(R.id.rank_second_user_nick_name);
                    TextView tv_singer_2_rank = (TextView) view.findViewById(R.id.rank_second_user_second_nick_name);
                    TextView tv_singer_3_rank = (TextView) view.findViewById(R.id.rank_second_user_third_nick_name);
                    TextView textView1 = (TextView) view.findViewById(R.id.tv_tetle);
                    textView1.setText("粉丝榜单");
                    ImageView iv_rank_image = (ImageView) view.findViewById(R.id.rank_second_order);
                    iv_rank_image.setImageResource(R.drawable.rank_fans_image);

                    // The fans card also shows singer levels, through setSingerLevelIcon and "g"
                    // keys.
                    if (fansRankList != null && fansRankList.size() > 0) {
                        for (int j = 0; j < fansRankList.size(); j++) {
                            if (j > 3) {
                                break;
                            }
                            RankInfo rankInfo = fansRankList.get(j);
                            if (j == 0) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_1_rank);
                                tv_singer_1_rank.setText("1." + rankInfo.getName());
                            } else if (j == 1) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_3_rank);
                                tv_singer_2_rank.setText("2." + rankInfo.getName());
                            } else if (j == 2) {
                                setSingerLevelIcon(rankInfo.getSingerLevel() + "", iv_all_singer_2_rank);
                                tv_singer_3_rank.setText("3." + rankInfo.getName());
                            }
                        }
                    }

                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.onEvent("rank_rank3_click");
                            FragmentNavigator.openRankingList(RankingListFragment.RANK_FAN);//进入粉丝榜
                        }
                    });
                    tabLayout.addView(view, i);
                }
                break;

                case 3: //富豪榜
                {

                    View view = View.inflate(MainActivity.getInstance(), R.layout.layout_fragment_rank_find_itme, null);
                    ImageView iv_all_singer_1_rank = (ImageView) view.findViewById(R.id.rank_second_user_level);
                    // Same swapped binding as the fans card, again giving first, second and third
                    // in layout order.
                    ImageView iv_all_singer_3_rank = (ImageView) view.findViewById(R.id.rank_second_user_second_level);
                    ImageView iv_all_singer_2_rank = (ImageView) view.findViewById(R.id.rank_second_user_third_level);
                    TextView tv_singer_1_rank = (TextView) view.findViewById(R.id.rank_second_user_nick_name);
                    TextView tv_singer_2_rank = (TextView) view.findViewById(R.id.rank_second_user_second_nick_name);
                    TextView tv_singer_3_rank = (TextView) view.findViewById(R.id.rank_second_user_third_nick_name);
                    TextView textView1 = (TextView) view.findViewById(R.id.tv_tetle);
                    textView1.setText("富豪榜");
                    ImageView iv_rank_image = (ImageView) view.findViewById(R.id.rank_second_order);
                    iv_rank_image.setImageResource(R.drawable.rank_regal_image);

                    // Only this card shows rich levels, through setRichLevelIcon and "f" keys.
                    if (richRankList != null && richRankList.size() > 0) {
                        for (int j = 0; j < richRankList.size(); j++) {
                            if (j > 3) {
                                break;
                            }
                            RankInfo rankInfo = richRankList.get(j);
                            if (j == 0) {
                                setRichLevelIcon(rankInfo.getRichLevel() + "", iv_all_singer_1_rank);
                                tv_singer_1_rank.setText("1." + rankInfo.getName());
                            } else if (j == 1) {
                                setRichLevelIcon(rankInfo.getRichLevel() + "", iv_all_singer_3_rank);
                                tv_singer_2_rank.setText("2." + rankInfo.getName());
                            } else if (j == 2) {
                                setRichLevelIcon(rankInfo.getRichLevel() + "", iv_all_singer_2_rank);
                                tv_singer_3_rank.setText("3." + rankInfo.getName());
                            }
                        }
                    }
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.onEvent("rank_rank4_click");
                            FragmentNavigator.openRankingList(RankingListFragment.RANK_RICH);//进入榜单页面
                        }
                    });
                    tabLayout.addView(view, i);
                }
                break;
            }
        }
    }


    /**
     * 设置歌手等级角标
     *
     * @param singerLevel 等级数字
     * @param view
     */
    public void setSingerLevelIcon(String singerLevel, ImageView view) {
        // The key is "g" followed by the level text, e.g. "12" gives "g12";
        // EmojiManager.getResourceId resolves it against ResourceIds.LevelDrawableRes.
        String key = "g" + singerLevel;
        int resId = EmojiManager.getResourceId(key, context, ResourceIds.LevelDrawableRes.class);
        // An id of zero or below leaves the ImageView with whatever the layout gave it.
        if (resId > 0) {
            Drawable drawabl = context.getResources().getDrawable(resId);
            // Bounds shrink to a third of the intrinsic size with integer division, e.g. 90x46
            // becomes 30x15.
            drawabl.setBounds(0, 0, drawabl.getIntrinsicWidth() / 3, drawabl.getIntrinsicHeight() / 3);
            view.setImageDrawable(drawabl);
        }
    }

    /**
     * 富豪等级图标
     *
     * @param richLevel
     * @param view
     */
    public void setRichLevelIcon(String richLevel, ImageView view) {
        // Same lookup and scaling as setSingerLevelIcon but with an "f" prefix, e.g. rich level 3
        // gives "f3".
        String key = "f" + richLevel;
        int resId = EmojiManager.getResourceId(key, context, ResourceIds.LevelDrawableRes.class);
        if (resId > 0) {
            Drawable drawabl = context.getResources().getDrawable(resId);
            drawabl.setBounds(0, 0, drawabl.getIntrinsicWidth() / 3, drawabl.getIntrinsicHeight() / 3);
            view.setImageDrawable(drawabl);
        }
    }
}
