/*
 * Binds a ranked list of UserInfo to two kinds of rows. An entry whose id is "-1" becomes a header
 * row showing its nickname; every other entry becomes a fan row with rank, level, VIP badge, name,
 * avatar and consume text. Each kind stores its own holder class in the view tag, and getView
 * drops a recycled view whose tag holds the other class. The full-screen or normal layout is
 * chosen only when a view is inflated. bindVipLevel turns a numeric VIP value into a badge
 * drawable through EmojiManager, using MainActivity's resources.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageDisplayUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class FansListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  /**
   * May be null; getCount then returns 0.
   */
  ArrayList<UserInfo> items = null;
  Context context = null;
  /**
   * View type values must stay in 0..getViewTypeCount()-1 so ListView can keep a separate recycle
   * pool for each type.
   */
  private int TYPE_TAB = 0;
  private int TYPE_FANS = 1;
  ImageLoader imageLoader;
  private final DisplayOptions defaultImage;

  public FansListAdapter(ArrayList<UserInfo> items, Context context,
                         ImageLoader imageLoader) {
    this.items = items;
    this.context = context;
    this.imageLoader = imageLoader;
    inflater = LayoutInflater.from(context);
    defaultImage = DisplayOptions.withDefaultImage(R.drawable.menu_user_default_icon);
  }

  public void setItems(ArrayList<UserInfo> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return (items != null ? items.size() : 0);
  }

  @Override
  public Object getItem(int position) {
    return items != null ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Positions outside the list, and entries with any other id, are treated as fan rows.
    if(items!=null&&items.size()>position&&"-1".equals(items.get(position).getId())){
      return TYPE_TAB;
    }
    return TYPE_FANS;
  }

  @Override
  public int getViewTypeCount() {
    // Matches the two values TYPE_TAB and TYPE_FANS; ListView uses this count to size its recycle
    // pools.
    return 2;
  }


  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    int viewType = getItemViewType(position);

    View view = null;
    Object tag = null;
    if (convertView != null) {
      tag = convertView.getTag();
    }
    if (viewType == TYPE_TAB) {
      view = convertView;
      // A recycled view carrying a fan holder is dropped and a header view is inflated in its
      // place.
      if (tag != null && !(tag instanceof TabViewHolder)) {
        view = null;
      }
      TabViewHolder viewHolder;
      if (view == null) {
        viewHolder = new TabViewHolder();
        if(ScreenUtils.isFullScreen()){
          view = inflater.inflate(R.layout.liveroom_tab_list_full_item, null);
        }else{
          view = inflater.inflate(R.layout.liveroom_tab_list_item, null);
        }
        viewHolder.defView = view.findViewById(R.id.tab_def_view);
        viewHolder.nameText = (TextView) view.findViewById(R.id.tab_name_tv);
        // Without params from inflation, the header gets full width and wraps its content height.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
          layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(layoutParams);
        view.setTag(viewHolder);
      } else {
        viewHolder = (TabViewHolder) view.getTag();
      }
      // The header's extra view is hidden only when the header is the first row, and shown for
      // every header further down.
      if(position==0){
        viewHolder.defView.setVisibility(View.GONE);
      }else{
        viewHolder.defView.setVisibility(View.VISIBLE);
      }
      UserInfo loginInfo = items.get(position);
      // The whole header view is hidden when its entry is null or its id is not "-1".
      if (loginInfo != null&&"-1".equals(loginInfo.getId())) {
        view.setVisibility(View.VISIBLE);
        viewHolder.nameText.setText(loginInfo.getNickname());
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (viewType == TYPE_FANS) {
      view = convertView;
      if (tag != null && !(tag instanceof FansViewHolder)) {
        view = null;
      }
      if (view == null) {
        FansViewHolder viewHolder = new FansViewHolder();
        if(ScreenUtils.isFullScreen()){
          view = inflater.inflate(R.layout.liveroom_fans_list_full_item2, null);
        }else{
          view = inflater.inflate(R.layout.liveroom_fans_list_item2, null);
        }
        viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rank_item_rl);
        viewHolder.avatar = (SimpleDraweeView) view.findViewById(R.id.fans_icon);
        viewHolder.levelImage = (ImageView) view.findViewById(R.id.fans_userlevel);
        viewHolder.nameText = (TextView) view.findViewById(R.id.fans_username);
        viewHolder.rankText = (TextView) view.findViewById(R.id.fans_num_tv);
        viewHolder.numImage = (ImageView) view.findViewById(R.id.fans_num_img);
        viewHolder.consumeText = (TextView) view.findViewById(R.id.fans_xuibi);
        viewHolder.vipImage = (ImageView) view.findViewById(R.id.fans_viplvl);
        ViewGroup.LayoutParams layoutParams = viewHolder.itemLayout.getLayoutParams();
        if (layoutParams == null) {
          layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  DimenUtils.dip2px(56.0F));
        }
        viewHolder.itemLayout.setLayoutParams(layoutParams);
        view.setTag(viewHolder);
      }
      // The holder is read back from the tag for both freshly inflated and recycled views.
      FansViewHolder viewHolder = (FansViewHolder) view.getTag();

      if (items != null && items.size() > position) {
        UserInfo loginInfo = items.get(position);
        if (loginInfo != null) {
          int rank = loginInfo.getRank();
          // Ranks 1 to 3 swap the number text for a medal image picked by rank; rank 4 and above
          // show the number, so rank 7 displays "7".
          if (rank <= 3) {
            viewHolder.rankText.setVisibility(View.INVISIBLE);
            viewHolder.numImage.setVisibility(View.VISIBLE);
            if (rank == 1) {
              viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_1);
            } else if (rank == 2) {
              viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_2);
            } else if (rank == 3) {
              viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_3);
            }
          } else {
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.numImage.setVisibility(View.GONE);
            viewHolder.rankText.setText(String.valueOf(rank));
          }

          String richlevel = loginInfo.getRichlvl();
          String singerlvl = loginInfo.getSingerlvl();
          String vipLevel = loginInfo.getViplvl();
          // The level image is cleared before the lookup so a recycled row does not keep the
          // previous user's level.
          viewHolder.levelImage.setVisibility(View.INVISIBLE);
          viewHolder.levelImage.setImageDrawable(null);
          // The rich level takes precedence: richlvl "12" looks up "f12". The singer level, with
          // prefix "g", is used only when the rich level is empty.
          if (StringUtils.isNotEmpty(richlevel)) {// 土豪等级
            EmojiManager em = EmojiManager.getInstance();
            int id = em.getResourceId("f" + richlevel, context,
                    LevelDrawableRes.class);
            if (id > 0) {
              Drawable d = context.getResources().getDrawable(id);
              viewHolder.levelImage.setImageDrawable(d);
            }
          } else if (StringUtils.isNotEmpty(singerlvl)) {// 星秀等级
            EmojiManager em = EmojiManager.getInstance();
            int id = em.getResourceId("g" + singerlvl, context,
                    LevelDrawableRes.class);
            if (id > 0) {
              Drawable d = context.getResources().getDrawable(id);
              viewHolder.levelImage.setImageDrawable(d);
            }
          } else {
            viewHolder.levelImage.setVisibility(View.INVISIBLE);
          }
          // The VIP badge is bound before the online check; the offline branch then hides it
          // again.
          if (StringUtils.isNotEmpty(vipLevel)) { // VIP等级
            bindVipLevel(vipLevel, viewHolder);
          } else {
            viewHolder.vipImage.setVisibility(View.INVISIBLE);
          }
          // Any status other than "1" hides level and VIP, shows the fixed name, and sets the
          // default avatar both directly and through ImageDisplayUtils.
          if(!"1".equals(loginInfo.getOnlinestatus())){
            viewHolder.nameText.setText("神秘人");
            viewHolder.levelImage.setVisibility(View.INVISIBLE);
            viewHolder.vipImage.setVisibility(View.INVISIBLE);
            viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user_img_default));
            ImageDisplayUtils.loadResource(viewHolder.avatar, R.drawable.user_img_default);
          }else{
            // Online rows bind the badge and force the level visible; when no level drawable
            // matched, the view stays empty because it was cleared above.
            if (StringUtils.isNotEmpty(vipLevel)) {
              bindVipLevel(vipLevel, viewHolder);
            }
            viewHolder.levelImage.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(loginInfo.getNickname());
            // The avatar URL is loaded only when it is neither null nor empty; otherwise the
            // default drawable is loaded.
            if(!"".equals(loginInfo.getPic())&&loginInfo.getPic()!=null){
              ImageDisplayUtils.loadWithPlaceholder(viewHolder.avatar, loginInfo.getPic(),R.drawable.user_img_default);
            }else{
              ImageDisplayUtils.loadResource(viewHolder.avatar, R.drawable.user_img_default);
            }
          }

          // The consume text is set for online and offline rows alike.
          viewHolder.consumeText.setText(loginInfo.getConsume());
        }
      }

    } else {
      view = convertView;
    }
    return view;
  }

  /**
   * vipLevel must be a decimal integer string, or parseInt throws NumberFormatException to the
   * caller. The highest set bit among 16, 8, 4 and 2 names the drawable: "12" (8|4) looks up
   * "kwjx_user_vip_8". A value such as "1" has none of these bits and hides the badge.
   */
  public void bindVipLevel(String vipLevel, FansViewHolder viewHolder) {
    if ((Integer.parseInt(vipLevel) & 2) == 2 || (Integer.parseInt(vipLevel) & 4) == 4
            || (Integer.parseInt(vipLevel) & 8) == 8
            || (Integer.parseInt(vipLevel) & 0x10) == 0x10) {
      int vipLvl = Integer.parseInt(vipLevel) & 0x2;
      if ((Integer.parseInt(vipLevel) & 0x10) == 0x10) {
        vipLvl = Integer.parseInt(vipLevel) & 0x10;
      } else if ((Integer.parseInt(vipLevel) & 0x8) == 0x8) {
        vipLvl = Integer.parseInt(vipLevel) & 0x8;
      } else if ((Integer.parseInt(vipLevel) & 0x4) == 0x4) {
        vipLvl = Integer.parseInt(vipLevel) & 0x4;
      } else if ((Integer.parseInt(vipLevel) & 0x2) == 0x2) {
        vipLvl = Integer.parseInt(vipLevel) & 0x2;
      }
      // Looks up and loads the drawable through MainActivity.getInstance() rather than the
      // adapter's own context.
      int vipId = EmojiManager.getResourceId(
              "kwjx_user_vip_" + vipLvl, MainActivity.getInstance(), LevelDrawableRes.class);
      // A found id shows the badge; a missing id hides it but keeps the view's space, since
      // INVISIBLE is used.
      if (vipId > 0) {
        Drawable d = MainActivity.getInstance().getResources().getDrawable(vipId);
        if (d != null) {
          viewHolder.vipImage.setVisibility(View.VISIBLE);
          viewHolder.vipImage.setImageDrawable(d);
        }
      } else {
        viewHolder.vipImage.setVisibility(View.INVISIBLE);
      }
    } else {
      viewHolder.vipImage.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Cached child views of a fan row; the instance is stored in the row's tag.
   */
  static class FansViewHolder {
    RelativeLayout itemLayout;
    SimpleDraweeView avatar;
    ImageView levelImage;
    ImageView vipImage;
    ImageView numImage;
    TextView rankText;
    TextView nameText;
    TextView consumeText;
  }

  /**
   * Cached child views of a header row; the class is distinct from FansViewHolder so getView can
   * tell recycled views apart.
   */
  static class TabViewHolder {
    View defView;
    TextView nameText;
  }
}
