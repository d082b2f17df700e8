/*
 * Binds gift entries to item views in an AbsListView, working from its own copy of the given
 * GifInfo list. getView shows each gift's name cut at the first underscore, its coin price, and
 * the logged-in user's stock for gifts 60 and 91. It also shows super or weekly badges taken from
 * idList, a lock or condition icon, and a highlight when the gift matches the page adapter's
 * selectedGift. The icon is a bundled drawable when one exists, otherwise the gift's own icon URL.
 * As scroll and item-click listener, it records a scrolling flag, an offset and the clicked
 * position in package-visible fields.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.ImageDisplayUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public final class GiftListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  private LayoutInflater inflater = null;
  /**
   * setGifs clears this list and copies entries into it, so later changes to the caller's list are
   * not seen here.
   */
  protected ArrayList<GifInfo> gifs = new ArrayList<GifInfo>();
  private Context context = null;
  int scrollOffset = 0;
  boolean isScrolling = false;
  int selectedPosition = -1;
  /**
   * getView reads selectedGift from this adapter on every bind and compares it to each gift by id
   * to decide the highlight.
   */
  private final GiftViewPageAdapter pageAdapter;
  protected ArrayList<String> idList;
  /**
   * Taken from idList's first element; a gift whose id string equals it gets the super badge.
   */
  private String badgeId;
  /**
   * Built by splitting idList's second element on commas, e.g. "60,91" becomes two ids that get
   * the weekly badge.
   */
  private String[] badgeIds;

  @Override
  public Object getItem(int position) {
    return getGif(position);
  }

  public GiftListAdapter(Context context, ArrayList<GifInfo> gifs,
                         GiftViewPageAdapter pageAdapter, ArrayList<String> idList) {
    inflater = LayoutInflater.from(context);
    this.pageAdapter = pageAdapter;
    this.setGifs(gifs);
    this.context = context;
    this.idList = idList;
    if (idList != null) {
      if (idList.size() > 0) {
        this.badgeId = idList.get(0);
      }
      if (idList.size() > 1) {
        this.badgeIds = idList.get(1).split(",");
      }
    }
  }

  public void setGifs(ArrayList<GifInfo> gifs) {
    this.gifs.clear();
    if (gifs != null && gifs.size() > 0) {
      this.gifs.addAll(gifs);
    }
  }

  public ArrayList<GifInfo> getGifs() {
    return gifs;
  }

  @Override
  public int getCount() {
    return gifs == null ? 0 : gifs.size();
  }

  public GifInfo getGif(int position) {
    // Any position below 0 or at or past the end yields null instead of throwing.
    return (position < 0 || position >= gifs.size()) ? null : gifs.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(final int position, View convertView,
                            ViewGroup parent) {
    GiftViewHolder holder = null;
    if (convertView == null) {
      holder = new GiftViewHolder();
      convertView = inflater.inflate(R.layout.gift_page_item, null);
      holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.gift_page_item_rl);
      holder.coinText = (TextView) convertView.findViewById(R.id.gift_item_cion);
      holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.mob_gift_item_icon);
      holder.superImage = (ImageView) convertView.findViewById(R.id.gift_item_super);
      holder.weekImage = (ImageView) convertView.findViewById(R.id.gift_item_week);
      holder.numText = (TextView) convertView.findViewById(R.id.gift_item_num);
      holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_name);
      holder.lockImage = (ImageView) convertView.findViewById(R.id.gift_item_icon_lock);
      holder.condImage = (ImageView) convertView.findViewById(R.id.gift_item_icon_cond);
      convertView.setTag(holder);
      AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      convertView.setLayoutParams(layoutParams);
    } else {
      holder = (GiftViewHolder) convertView.getTag();
    }
    // info is used without a null check, so position must lie within getCount().
    GifInfo info = getGif(position);
    // Gift 60 shows the user's flower count and gift 91 the gold flower count; an empty or
    // non-numeric count is shown as "0".
    if (60 == info.getId()) {
      holder.numText.setVisibility(View.VISIBLE);
      LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
      if (loginInfo != null) {
        String fnum = loginInfo.getFlowercnt();
        if (StringUtils.isNotEmpty(fnum) && StringUtils.isNumeric(fnum)) {
          holder.numText.setText(fnum);
        } else {
          holder.numText.setText("0");
        }
      }
    } else if (91 == info.getId()) {
      holder.numText.setVisibility(View.VISIBLE);
      LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
      if (loginInfo != null) {
        String fnum = loginInfo.getGoldflowercnt();
        if (StringUtils.isNotEmpty(fnum) && StringUtils.isNumeric(fnum)) {
          holder.numText.setText(fnum);
        } else {
          holder.numText.setText("0");
        }
      }
    } else {
      holder.numText.setVisibility(View.GONE);
    }
    // 超级徽章和周星徽章
    holder.superImage.setVisibility(View.GONE);
    holder.weekImage.setVisibility(View.GONE);
    // Both badges are hidden first so recycled items do not keep them. The super badge wins when
    // the id matches badgeId, and the weekly list is searched only otherwise; e.g. id 91 with
    // badgeId "60" and badgeIds ["60","91"] shows the weekly badge.
    if (StringUtils.isNotEmpty(badgeId) && badgeId.equals(info.getId() + "")) {
      holder.superImage.setVisibility(View.VISIBLE);
    } else if (badgeIds != null) {
      for (int i = 0; i < badgeIds.length; i++) {
        if (badgeIds[i].equals(info.getId() + "")) {
          holder.weekImage.setVisibility(View.VISIBLE);
          break;
        }
      }
    }
    // The highlight depends only on the page adapter's selectedGift and is compared by gift id.
    if (pageAdapter.selectedGift != null
            && pageAdapter.selectedGift.getId() == info.getId()) {
      holder.itemLayout.setBackgroundResource(R.drawable.gift_item_select_bg);
    } else {
      holder.itemLayout.setBackgroundResource(R.color.kw_common_cl_black_alpha_0);
    }
    String gname = info.getName();
    if (!TextUtils.isEmpty(gname)) {
      // The name is cut at its first underscore, so "Rose_big" shows "Rose"; an underscore at
      // index 0 leaves the name whole because len must be above 0.
      int len = gname.indexOf("_");
      if (len > 0)
        gname = gname.substring(0, len);
    }
    holder.nameText.setText(gname);
    holder.coinText.setText(info.getCoin() + "星币");

    // Colours are reapplied on every bind, so an item recycled across a full-screen change gets
    // the current scheme.
    if(ScreenUtils.isFullScreen()){
      holder.nameText.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
      holder.coinText.setTextColor(context.getResources().getColor(R.color.rgbbfbfbf));
    }else{
      holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb404040));
      holder.coinText.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black_99));
    }

    // At most one icon is shown, checked in order: non-empty tips, then a VIP level of "1", "2" or
    // "3" (both give the lock), then condtype "3" (gives the condition icon), else neither.
    if (!TextUtils.isEmpty(info.getTips())) {
      holder.lockImage.setVisibility(View.VISIBLE);
      holder.condImage.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(info.getVipLel())
            && (info.getVipLel().equals("1") || info.getVipLel().equals("2") || info
            .getVipLel().equals("3"))) {
      holder.lockImage.setVisibility(View.VISIBLE);
      holder.condImage.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(info.getCondtype())
            && info.getCondtype().equals("3")) {
      holder.condImage.setVisibility(View.VISIBLE);
      holder.lockImage.setVisibility(View.GONE);
    } else {
      holder.condImage.setVisibility(View.GONE);
      holder.lockImage.setVisibility(View.GONE);
    }
    EmojiManager em = EmojiManager.getInstance();
    // The bundled drawable name is "a" plus the gift id, so gift 60 looks up "a60"; only when no
    // match is found does the remote icon load.
    int resId = em.getResourceId("a" + info.getId(), context, LevelDrawableRes.class);
    if (resId > 0) {
      ImageDisplayUtils.loadResource(holder.icon, resId);
    } else {
      ImageDisplayUtils.load(holder.icon, info.getIcon());
    }
    return convertView;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Idle clears the scrolling flag and the offset; every other state marks the list as
    // scrolling.
    if (scrollState == SCROLL_STATE_IDLE) {
      isScrolling = false;
      scrollOffset = 0;
    } else {
      isScrolling = true;
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // Records the clicked position and resets the offset; it does not request a redraw.
    selectedPosition = position;
    scrollOffset = 0;
  }

  public void clearSelection() {
    // -1 means that no position is selected.
    selectedPosition = -1;
  }

  class GiftViewHolder {
    RelativeLayout itemLayout;
    SimpleDraweeView icon;
    ImageView superImage;
    ImageView weekImage;
    TextView numText;
    TextView nameText;
    TextView coinText;
    ImageView lockImage;
    ImageView condImage;
  }
}
