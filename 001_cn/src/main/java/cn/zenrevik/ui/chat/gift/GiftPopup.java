/*
 * Full-screen popup for choosing a gift from paged grids and a count, then sending it through a
 * PopupListener. GiftPagerView finds the views, builds the pager and indicator dots, and changes
 * the selection. GiftClickListener handles grid taps and the give, recharge, top space and count
 * buttons. Both inner classes share selectedItem, selectedAdapter and countText: grid taps set the
 * selection, the count popups set countText, and sendGift reads both. The constructor creates
 * clickListener before GiftPagerView because setupViews and the pager adapter take it.
 */
package cn.zenrevik.ui.chat.gift;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.chat.adapter.GiftGridAdapter;
import cn.zenrevik.ui.chat.adapter.GiftPagerAdapter;
import cn.zenrevik.ui.chat.adapter.item.GiftItem;
import cn.zenrevik.ui.chat.gift.glgift.GiftCountPopup;
import cn.zenrevik.ui.chat.gift.glgift.GiftNumberPopup;
import cn.zenrevik.ui.chat.listener.PopupListener;
import cn.zenrevik.ui.chat.listener.ViewListener;

public class GiftPopup extends PopupWindow {
    /**
     * When countText equals this label, sendGift works out the count from the user's coins instead
     * of parsing it.
     */
    private static final String ALL_IN_LABEL = "All in";
    private View anchorView;
    private GiftPagerView pagerView;
    private GiftClickListener clickListener;
    private GiftCountPopup giftPanel;
    private GiftNumberPopup giftDialog;
    private GiftCountDialog infoDialog;
    private GiftCountDialog2 tipDialog;
    /**
     * selectedAdapter and selectedItem are the grid page and item currently highlighted; both are
     * null until something is picked.
     */
    private GiftGridAdapter selectedAdapter;
    private GiftItem selectedItem;
    private View selectedView;
    /**
     * Either a numeric string from the count popups or ALL_IN_LABEL, and "1" until the user picks
     * a count.
     */
    private String countText = "1";
    /**
     * The scale listeners check this flag, so clearing it stops the pulse loop after the current
     * half.
     */
    private boolean animating;
    /**
     * 选择礼物数量的回调
     */
    GiftNumberPopup.GiftSelectListener dialogListener = new GiftNumberPopup.GiftSelectListener() {

        @Override
        public void onCountSelected(String count) {
            if (StringUtils.isNotEmpty(count)) {
                countText = count;
                pagerView.moreNumView.setText(" 数量:" + countText + " ");
            }
            giftDialog.dismiss();
        }

        @Override
        public void onCustomCount() {

            // giftPanel is created once and reports its choice back through this same listener.
            if (giftPanel == null) {
                giftPanel = new GiftCountPopup(anchorView.getContext());
                giftPanel.setListener(dialogListener);
            }
            giftPanel.show(anchorView);
        }
    };

    public static View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.kwjx_audio_gift_page_mob, null);
    }

    /**
     * setContentView runs before GiftPagerView is built, because GiftPagerView looks up its views
     * in getContentView().
     */
    public GiftPopup(View anchorView, Gift[] gifts, PopupListener giftSendCallback) {
        super(anchorView.getContext());

        this.anchorView = anchorView;
        Context context = anchorView.getContext();

        setContentView(createContentView(context));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));

        setAnimationStyle(R.style.gift_popup_ani_style);
        clickListener = new GiftClickListener(giftSendCallback);
        pagerView = new GiftPagerView(context, getContentView(), gifts);
    }

    public void showAtBottom() {
        int loc[] = new int[2];
        anchorView.getLocationInWindow(loc);

        // Shows the logged-in user's coin balance in the page hint each time the popup opens.
        String coinStr = LoginManager.getUserManager().getLoginInfo().getCoin();
        pagerView.setPageHint(coinStr);

        showAtLocation(anchorView,
                Gravity.BOTTOM, 0, 0);
    }

    public void setPageHint(String pageHint) {
        pagerView.setPageHint(pageHint);
    }

    public void selectGiftById(String giftId) {
        pagerView.selectGiftById(giftId);
    }

    /**
     * Tapping the view that is already pulsing stops it. Any other view takes over: the old view's
     * animation is cleared, and a loop starts that grows to 1.2 times size over 300 ms around the
     * centre, then shrinks back, each end starting the other while animating is true.
     */
    private void animateSelection(final View view) {
        if (view == null) {
            return;
        }
        if (view == selectedView && animating) {
            animating = false;
            selectedView.clearAnimation();

        } else {
            animating = false;
            view.clearAnimation();
            if (selectedView != null)
                selectedView.clearAnimation();

            selectedView = view;
            final ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            final ScaleAnimation animation2 = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(GiftPagerView.ANIM_DURATION);
            animation2.setDuration(GiftPagerView.ANIM_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animating)
                        view.startAnimation(animation2);
                }
            });
            animation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation2) {
                    if (animating) {
                        // The offset is set on the shared grow animation, so after the first cycle
                        // every grow starts 150 ms late, leaving a pause between pulses.
                        animation.setStartOffset(GiftPagerView.ANIM_OFFSET);
                        view.startAnimation(animation);
                    }
                }
            });

            // The flag is set before starting, since the end listeners only chain the next half
            // while it is true.
            animating = true;
            view.setAnimation(animation);
            view.startAnimation(animation);
        }
    }

    private class GiftClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        private PopupListener giftSendCallback;

        public GiftClickListener(PopupListener giftSendCallback) {
            this.giftSendCallback = giftSendCallback;
        }

        private ViewListener chatListener = new ViewListener() {

            @Override
            public void onCountSelected(int count) {

            }

            @Override
            public void onCustomCount() {
                showInfoDialog();
            }
        };

        /**
         * Tapping the selected item again deselects it and disables the give button; tapping any
         * other item selects it and enables the button.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftGridAdapter adapter = (GiftGridAdapter) (parent.getAdapter());
            GiftItem item = (GiftItem) adapter.getItem(position);

            if (item == selectedItem) {
                LogUtils.assertTrue(item.isSelected());
                item.setSelected(false);
                selectedItem = null;
                adapter.notifyDataSetChanged();
                pagerView.setGiveEnabled(false);
            } else {
                pagerView.selectItem(adapter, item);
                pagerView.setGiveEnabled(true);
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.but_give_gift:
                    // The popup closes only when sendGift returns true, so a refused send leaves
                    // it open for another try.
                    if (sendGift() && isShowing())
                        dismiss();
                    break;

                // Passes the popup to onPopupDismiss without dismissing it here.
                case R.id.gift_page_racharge:
                    if (giftSendCallback != null) {
                        giftSendCallback.onPopupDismiss(GiftPopup.this);
                    }
                    break;

                case R.id.gift_page_top_space:
                    if (isShowing())
                        dismiss();
                    break;

                case R.id.gift_more_num_tv:

                    // The count popup is created on first use and then reused.
                    if (giftDialog == null) {
                        giftDialog = new GiftNumberPopup(anchorView.getContext());
                        giftDialog.setListener(dialogListener);
                    }
                    giftDialog.show(anchorView);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns the callback's answer, or false when nothing is selected, there is no callback,
         * the count is not positive, or parsing fails. With ALL_IN_LABEL, 1000 coins and a gift
         * costing "30", countNum is 1000 / 30 = 33. A price of "0" or a non-numeric price leaves 0
         * and shows the count toast. A non-numeric countText or coin balance ends in the
         * NumberFormatException toast.
         */
        private boolean sendGift() {

            int countNum = 0;
            boolean bReturn = false;
            try {
                if (selectedItem == null || selectedItem.getGift() == null || giftSendCallback == null) {
                    ToastUtils.show("请选择礼物");
                } else {
                    Gift gift = selectedItem.getGift();
                    // 赠送礼物
                    if (gift != null) {

                        if (ALL_IN_LABEL.equals(countText)) {
                            LoginInfo loginInfo = LoginManager.getUserManager().getLoginInfo();

                            if (loginInfo == null) {
                                // No login info returns false with no toast.
                                return false;
                            }
                            int totalMoney = Integer.valueOf(loginInfo.getCoin());
                            if (StringUtils.isNumber(gift.getCoin())) {
                                int giftMoney = Integer.parseInt(gift.getCoin());
                                if (giftMoney > 0)
                                    countNum = totalMoney / giftMoney;
                            }
                        } else {
                            countNum = Integer.valueOf(countText);
                        }

                        if (countNum <= 0) {
                            ToastUtils.show("请选择正确的礼物数量");
                        } else {
                            bReturn = giftSendCallback.onGiftClick(selectedItem
                                    .getGift(), countNum);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(App.getInstance(), "礼物数量格式错误，请重新输入", Toast.LENGTH_SHORT).show();
            }

            return bReturn;
        }

        private void showLoading() {
            // Both dialogs are created lazily, once, and share chatListener. onCustomCount from either
            // one brings up the info dialog.
            if (tipDialog == null) {
                createTipDialog();
            }
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }

        private void createTipDialog() {
            tipDialog = new GiftCountDialog2(anchorView.getContext(), chatListener);

        }

        /**
         * Reached from chatListener.onCustomCount. The dialog is created once, and show is skipped
         * while it is already on screen.
         */
        private void showInfoDialog() {
            if (infoDialog == null) {
                createInfoDialog();

            }
            if (!infoDialog.isShowing()) {
                infoDialog.show();
            }
        }

        private void createInfoDialog() {
            infoDialog = new GiftCountDialog(anchorView.getContext(), chatListener);
        }
    }

    private class GiftPagerView {
        /**
         * Durations in milliseconds for the selection pulse: each scale half lasts ANIM_DURATION,
         * and later grow halves wait ANIM_OFFSET first.
         */
        private final static int ANIM_DURATION = 300;
        private final static int ANIM_OFFSET = 150;
        private final static int INDICATOR_DELAY = 30;

        private Context context;
        private Gift[] gifts;
        private ViewPager viewPager;
        private LinearLayout indicatorLayout;
        private TextView pageHintView;
        private ImageView giveButton;
        private View rechargeView, topSpaceView;
        private TextView moreNumView;
        private GiftPagerAdapter pagerAdapter;

        private String pageHint;

        public GiftPagerView(Context context, View parentView, Gift[] gifts) {
            this.context = context;
            this.gifts = gifts;
            viewPager = (ViewPager) parentView.findViewById(R.id.gift_viewpager);
            indicatorLayout = (LinearLayout) parentView.findViewById(R.id.layout_indicator);
            pageHintView = (TextView) parentView.findViewById(R.id.gift_page_has);
            giveButton = (ImageView) parentView.findViewById(R.id.but_give_gift);
            rechargeView = parentView.findViewById(R.id.gift_page_racharge);
            topSpaceView = parentView.findViewById(R.id.gift_page_top_space);
            moreNumView = (TextView) parentView.findViewById(R.id.gift_more_num_tv);
            setupViews();
        }

        public Context getContext() {
            return context;
        }

        /**
         * A null or empty hint is stored but leaves the text on screen unchanged.
         */
        public void setPageHint(String hint) {
            pageHint = hint;
            if (!TextUtils.isEmpty(pageHint)) {
                pageHintView.setText(pageHint);
            }
        }

        /**
         * An id not found in the pager does nothing. Otherwise the pager moves to the item's page,
         * selects the item unless it is already selected (selectItem asserts it is new), and
         * enables the give button.
         */
        public void selectGiftById(String giftId) {

            Pair<GiftGridAdapter, GiftItem> result = pagerAdapter.findGiftById(giftId);
            if (result != null) {
                GiftGridAdapter adapter = result.first;
                GiftItem item = result.second;
                int index = adapter.getPageIndex();
                if (pagerAdapter.getPage(index) == null) {
                    LogUtils.assertTrue(false); // impossible
                } else {
                    viewPager.setCurrentItem(index);
                    if (item != selectedItem) {
                        selectItem(adapter, item);
                    }
                    setGiveEnabled(true);
                }
            }
        }

        /**
         * Clears the old item's flag. If the old item is on another page, that page's adapter is
         * refreshed so its highlight disappears; the new page's adapter is refreshed after the new
         * flag is set.
         */
        public void selectItem(GiftGridAdapter adapter, GiftItem item) {
            LogUtils.assertTrue(item != selectedItem);
            if (selectedItem != null)
                selectedItem.setSelected(false);
            if (adapter != selectedAdapter && selectedAdapter != null) {
                selectedAdapter.notifyDataSetChanged();
            }
            selectedAdapter = adapter;
            selectedItem = item;
            selectedItem.setSelected(true);
            selectedAdapter.notifyDataSetChanged();
        }

        private void setupViews() {

            setupIndicators();

            if (!TextUtils.isEmpty(pageHint)) {
                pageHintView.setText(pageHint);
            }

            giveButton.setOnClickListener(clickListener);
            rechargeView.setOnClickListener(clickListener);
            topSpaceView.setOnClickListener(clickListener);
            moreNumView.setOnClickListener(clickListener);
        }

        private void setupIndicators() {
            // 8 gifts per page
            int numIndicators;
            // One dot per page, rounding up: 16 gifts give 2 dots, 17 give 3, and 0 give none.
            if (gifts.length % 8 == 0) {
                numIndicators = gifts.length / 8;
            } else {
                numIndicators = gifts.length / 8 + 1;
            }
            for (int i = 0; i < numIndicators; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.gift_pager_indicator);
                indicatorLayout.addView(imageView);
                // Only the first dot starts selected, matching the page-0 start of
                // PageChangeListener and setCurrentItem.
                if (i == 0) {
                    imageView.setSelected(true);
                }
            }
            // With a single page (or none), the dot row is hidden.
            if (numIndicators <= 1) {
                indicatorLayout.setVisibility(View.GONE);
            }
            viewPager.addOnPageChangeListener(new PageChangeListener(0));
            viewPager.setCurrentItem(0);

            // The page size passed here must match the 8 used for the dots, or updateIndicator
            // could ask for a dot that does not exist.
            pagerAdapter = new GiftPagerAdapter(context, gifts,
                    8, clickListener, true);
            viewPager.setAdapter(pagerAdapter);
        }

        /**
         * Keeps the button's image and its enabled state in step.
         */
        public void setGiveEnabled(boolean enabled) {
            if (giveButton != null) {
                if (enabled)
                    giveButton.setImageResource(R.drawable.kwjx_send_gift_btn_enabled);
                else
                    giveButton.setImageResource(R.drawable.kwjx_send_gift_btn_unenabled);

                giveButton.setEnabled(enabled);
            }
        }

        private class PageChangeListener implements ViewPager.OnPageChangeListener {

            private int page;

            public PageChangeListener(int page) {
                this.page = page;
            }

            /**
             * Moves the highlight, for example from page 0 to page 2: dot 0 is deselected, dot 2
             * is selected, and page becomes 2.
             */
            private void updateIndicator(int newPage) {
                if (page != newPage) {
                    indicatorLayout.getChildAt(page).setSelected(false);
                    indicatorLayout.getChildAt(newPage).setSelected(true);
                    page = newPage;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int newPage) {
                updateIndicator(newPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        }
    }
}
