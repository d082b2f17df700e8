/*
 * Binds a list of UserInfo entries to audience rows and recycles row views through a holder kept
 * in each view's tag. getView fills each row's name, avatar, level, role and VIP icons from its
 * entry. It switches text colour and a divider according to ScreenUtils.isFullScreen(). An entry
 * is shown with a fixed name and the default avatar, and ignores clicks, unless its online status
 * is "1" or its role is "11". Other rows pass clicks to the optional TabListener and then open the
 * user card. setItems only replaces the list reference and notifies no observers, so a redraw
 * depends on the caller.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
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
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.ui.room.fragment.ContributionTabFullFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AudienceListAdapter2 extends BaseAdapter {

  private LayoutInflater inflater;
  /**
   * May be null; getCount then reports 0 rows, so getView is not asked to bind anything.
   */
  private List<UserInfo> items = null;
  private Context context = null;
  private ImageLoader imageLoader;
  private DisplayOptions defaultImage;
  /**
   * Optional; when null, a click on an eligible row goes straight to the user card.
   */
  private ContributionTabFullFragment.TabListener clickListener;

  public AudienceListAdapter2(List<UserInfo> items, Context context,
                              ImageLoader imageLoader) {
    this.items = items;
    this.context = context;
    this.imageLoader = imageLoader;
    defaultImage = DisplayOptions.withDefaultImage(R.drawable.user_img_default);
    inflater = LayoutInflater.from(context);
  }

  public void setItems(List<UserInfo> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return (items != null ? items.size() : 0);
  }

  @Override
  public Object getItem(int position) {
    // Returns null when the list is null or the position is at or past its end, instead of
    // throwing.
    return items != null && position < items.size() ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so ids change whenever the list is replaced or reordered.
    return position;
  }

  public void setClickListener(ContributionTabFullFragment.TabListener clickListener){
    this.clickListener = clickListener;
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    AudienceViewHolder holder = null;
    // A new row is inflated and its child views are looked up once, then cached in the holder set
    // as the tag; recycled rows take the holder back from the tag.
    if (convertView == null) {
      holder = new AudienceViewHolder();
      convertView = inflater.inflate(R.layout.liveroom_audience_list_family_item, null);
      holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.audience_item);
      holder.userIcon = (SimpleDraweeView) convertView.findViewById(R.id.audience_user_icon);
      holder.roleImage = (ImageView) convertView.findViewById(R.id.audience_role_img);
      holder.levelImage = (ImageView) convertView.findViewById(R.id.audience_level_img);
      holder.vipIcon = (ImageView) convertView.findViewById(R.id.audience_vip_icon);
      holder.roleImage = (ImageView) convertView.findViewById(R.id.audience_role_img);
      holder.nameText = (TextView) convertView.findViewById(R.id.audience_name_tv);
      holder.lineView = convertView.findViewById(R.id.line_view);
      holder.defView = convertView.findViewById(R.id.def_tv);
      // Inflating with a null parent can leave the row without layout params; in that case it gets
      // full width and a fixed 56dp height, and existing params are kept.
      ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(56.0F));
      }
      holder.itemLayout.setLayoutParams(layoutParams);
      convertView.setTag(holder);
    } else {
      holder = (AudienceViewHolder) convertView.getTag();
    }
    // Reads the list without a range check, so position must be below getCount().
    UserInfo loginInfo = items.get(position);
    // The top view shows only on the first row outside full-screen mode; every other case sets it
    // GONE explicitly, because a recycled row may still have it visible.
    if(position == 0 && !ScreenUtils.isFullScreen()){
      holder.defView.setVisibility(View.VISIBLE);
    }else{
      holder.defView.setVisibility(View.GONE);
    }
    if (loginInfo != null) {
      if(ScreenUtils.isFullScreen()){
        holder.lineView.setVisibility(View.VISIBLE);
        holder.nameText.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
      }else{
        holder.lineView.setVisibility(View.GONE);
        holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb404040));
      }
      // A row is hidden behind the fixed name only when both checks fail: status "0" with role
      // "12" is hidden, while status "0" with role "11" shows the real nickname and avatar.
      if(!"1".equals(loginInfo.getOnlinestatus())&&!"11".equals(loginInfo.getRole())){
        ImageDisplayUtils.loadResource(holder.userIcon, R.drawable.user_img_default);
        holder.nameText.setText("神秘人");
      }else{
        holder.nameText.setText(loginInfo.getNickname());
        String picUrl = loginInfo.getPic();
        // A missing or empty picture URL loads the default drawable, so a recycled row never keeps
        // the previous user's avatar.
        if (StringUtils.isNotEmpty(picUrl)) {
          ImageDisplayUtils.loadWithPlaceholder(holder.userIcon, picUrl,R.drawable.user_img_default);
        } else {
          ImageDisplayUtils.loadResource(holder.userIcon, R.drawable.user_img_default);
        }
      }

      EmojiManager.getInstance();
      // The level drawable is looked up by name in LevelDrawableRes, so richlvl "5" becomes "f5";
      // an id of 0 or below means no match and clears the image.
      int richid = EmojiManager.getResourceId(
              "f" + loginInfo.getRichlvl(), context, LevelDrawableRes.class);
      if (richid > 0) {
        holder.levelImage.setImageResource(richid);
      } else {
        holder.levelImage.setImageDrawable(null);
      }
      // 设置麦客人
      if ("11".equals(loginInfo.getRole())) {
        holder.roleImage.setVisibility(View.VISIBLE);
        holder.roleImage.setImageResource(R.drawable.singer_maike);
      } else if ("12".equals(loginInfo.getRole())) {
        holder.roleImage.setVisibility(View.VISIBLE);
        holder.roleImage.setImageResource(R.drawable.icon_manager);
      } else {
        holder.roleImage.setVisibility(View.GONE);
      }
      // A null or non-numeric identity is caught and leaves 0, which hides the VIP icon below.
      int identity = 0;
      try {
        identity = Integer.valueOf(loginInfo.getIdentity());
      } catch (Throwable e) {

      }
      holder.vipIcon.setVisibility(View.VISIBLE);
      // The highest of bits 16, 8, 4 and 2 wins: identity 10 (8|2) shows the mvp drawable. An
      // identity of 0 or 1 sets no checked bit and hides the icon.
      if ((identity & 16) == 16) {
        holder.vipIcon.setImageResource(R.drawable.svp2);

      } else if ((identity & 8) == 8) {
        holder.vipIcon.setImageResource(R.drawable.mvp); // mvp

      } else if ((identity & 4) == 4) {
        holder.vipIcon.setImageResource(R.drawable.vip_purple);

      } else if ((identity & 2) == 2) {
        holder.vipIcon.setImageResource(R.drawable.vipdec); // vipdec

      } else {
        holder.vipIcon.setVisibility(View.GONE);
      }
      // The listener is replaced on every bind and captures position. It reads items again at
      // click time, so it acts on whatever entry sits at that index in the current list.
      holder.itemLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          StatisticsUtils.onEvent("audience_userhead_click");
          UserInfo loginInfo = items.get(position);
          if(null!=loginInfo){
            // Repeats the bind-time visibility rule, so a hidden row only logs the statistics
            // event; onAction runs before the user card opens.
            if("1".equals(loginInfo.getOnlinestatus())||"11".equals(loginInfo.getRole())){
              if(clickListener!=null){
                clickListener.onAction();
              }

              FragmentNavigator.showUserCard(loginInfo);
            }
          }
        }
      });
    }
    return convertView;
  }

  /**
   * Fields are filled once at inflation and reused for every later bind of the same row view.
   */
  static class AudienceViewHolder {
    RelativeLayout itemLayout;
    SimpleDraweeView userIcon;
    ImageView levelImage;
    ImageView vipIcon;
    ImageView roleImage;
    TextView nameText;
    View lineView;
    View defView;
  }
}
