/*
 * Builds one list row holding a ViewFlipper that cycles through a list of events, one child view
 * per event, each showing a picture, a title, a start time and a reserve button. getView creates
 * or resizes the flipper's children so that child j always matches events.get(j), then binds every
 * child. updateEventStatus relies on that index match to restyle one event's button later. Each
 * event's status drives the button's background and whether it can be clicked, and a click on a
 * status 0 or 1 button opens a confirm dialog that asks the event manager to switch the
 * reservation. Flipping is started or stopped once, on the first getView that finds a non-null
 * list, and can be toggled afterwards through startFlipping and stopFlipping.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.zenrevik.base.bean.EventBean;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.adapter.Item.banner.BannerClickHandler;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.List;

public class EventBannerAdapter implements ItemAdapter {
    /**
     * One listener is shared by every reserve button, and the button's tag carries its EventBean,
     * set in bindEventItem. A logged-out user gets the login hint instead of the dialog.
     */
    View.OnClickListener reserveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reserve_txt:
                    EventBean eventBean = (EventBean) view.getTag();
                    if (LoginManager.getUserInfoMgr().isLogin()) {
                        showReserveDialog(eventBean);
                    } else {
                        LiveDialogs.showMainRootHint();
                    }

                    break;
            }
        }
    };
    /**
     * Holder of the most recently built or reused row. updateEventStatus, startFlipping and
     * stopFlipping act on its flipper, so they do nothing until getView has run once.
     */
    private FlipperHolder flipperHolder;
    private View rootView; // 加载的视图
    private String logTag = this.getClass().getName();
    private Context context;
    private List<EventBean> events;
    /**
     * Cleared after the first bind that reaches the flipping decision, so later getView calls
     * leave the flipping state alone.
     */
    private boolean firstBind = true;
    public EventBannerAdapter(Context context, List<EventBean> events) {

        this.events = events;
        this.context = context;
    }

    class FlipperHolder {
        ViewFlipper flipper;
    }
    /**
     * The position is ignored, because the whole list is this row's single item.
     */
    public List<EventBean> getEvents( int position){
        return  events;
    }
    public Object getItem(int position){
        return getEvents( position);
    }
    @Override
    public int getItemViewType(int i) {
        return 14;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Fresh row: one child is created and bound per event here, and each is bound again by
            // the shared loop below.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_event_viewflipper, null);
            flipperHolder = new FlipperHolder();
            view.setTag(flipperHolder);
            flipperHolder.flipper = (ViewFlipper) view.findViewById(R.id.event_vf);
            // Drops any children the inflated layout brings, so child indices start at 0 with the
            // first event.
            flipperHolder.flipper.removeAllViews();
            if (events == null)
                return view;
            final int size = events.size();
            for (int j = 0; j < size; j++) {
                EventBean event = events.get(j);
                View eventItemView = createEventItemView();
                bindEventItem(eventItemView, event);
                flipperHolder.flipper.addView(eventItemView);
            }
        } else {
            flipperHolder = (FlipperHolder) view.getTag();
            if (events == null)
                return view;
            final int size = events.size();
            final int flipperSubViewCount = flipperHolder.flipper.getChildCount();
            // A reused row has its child count brought to events.size(). For example, 5 events
            // over 3 children gives modCount 2, so two blank children are added. 3 events over 5
            // children gives modCount -2, so the loop removes children 4 and then 3.
            int modCount = size - flipperSubViewCount;
            if (modCount > 0) {
                for (int j = 0; j < modCount; j++) {
                    View eventItemView = createEventItemView();
                    // Added children are left unbound here, and the loop below binds them together
                    // with the rest.
                    flipperHolder.flipper.addView(eventItemView);
                }
            } else if (modCount < 0) {
                // 从末尾移除多余的子视图
                for (int j = flipperSubViewCount - 1; j >= flipperSubViewCount + modCount; j--) {
                    View eventItemView = flipperHolder.flipper.getChildAt(j);
                    if (eventItemView != null) {
                        flipperHolder.flipper.removeView(eventItemView);
                    }
                }
            }
        }
        // Binds child j to event j for every event. This needs the child count to equal the list
        // size, which both branches above ensure.
        final int size = events.size();
        for (int j = 0; j < size; j++) {
            EventBean event = events.get(j);
            View eventItemView = flipperHolder.flipper.getChildAt(j);
            bindEventItem(eventItemView, event);
        }
        // Kept so that isRootAttached can check it.
        this.rootView = view;
        if (firstBind) {
            // A single event stays still. Zero or several events start flipping, and startFlipping
            // itself skips a list of exactly one.
            if (size == 1) {
                stopFlipping();
            } else {
                startFlipping();
            }
            firstBind = false;
        }
        return view;
    }

    /**
     * Inflates one event child and stores an EventItemHolder in its tag, which bindEventItem and
     * updateEventStatus read the views back through.
     */
    private View createEventItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_event, null);
        EventItemHolder eventItemHolder = new EventItemHolder();
        eventItemHolder.image = (SimpleDraweeView) view.findViewById(R.id.event_img);
        eventItemHolder.title = (TextView) view.findViewById(R.id.title_txt);
        eventItemHolder.time = (TextView) view.findViewById(R.id.time_txt);
        eventItemHolder.reserveButton = (TextView) view.findViewById(R.id.reserve_txt);
        view.setTag(eventItemHolder);
        return view;
    }

    private void bindEventItem(View view, EventBean event) {
        EventItemHolder eventItemHolder = (EventItemHolder) view.getTag();
        // The event's address, type, title and picture are copied into a Banner so the whole
        // child's click is wired through BannerClickHandler with those values.
        Banner banner = new Banner();
        banner.addr = event.addr;
        banner.type = event.type;
        banner.centent = event.title;
        banner.pic = event.pic;
        ImageLoader.loadWithPlaceholder(eventItemHolder.image, event.pic, R.drawable.event_icon);

        BannerClickHandler.bind(banner, view);
        eventItemHolder.reserveButton.setTag(event);
        // setOnClickListener marks the button clickable, so applyReserveStyle must run after this
        // call for its setClickable(false) on statuses other than 0 and 1 to take effect.
        eventItemHolder.reserveButton.setOnClickListener(reserveClickListener);
        eventItemHolder.title.setText(event.title);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(event.begintm);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are unpadded while hour and
        // minute are two digits, so 5 March 09:07 local time gives 3月5日 09:07.
        eventItemHolder.time.setText(String.format("%s月%s日 %02d:%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE)));

        // May raise the status to 2 before the style is chosen, so an event in progress shows the
        // underway style whatever its reservation state was.
        refreshEventStatus(event);
        applyReserveStyle(eventItemHolder, event.status);
    }

    class EventItemHolder {
        SimpleDraweeView image;
        TextView title;
        TextView time;
        TextView reserveButton;
    }

    /**
     * Finds the event with the given id and restyles the flipper child at the same index. If no id
     * matches, h stays null and nothing changes, even though eventBean ends as the last event. An
     * event whose time window contains now becomes 2 regardless of the passed status; otherwise
     * the passed status is stored on the bean.
     */
    public void updateEventStatus(int status, String eventId) {
        if (flipperHolder != null && flipperHolder.flipper != null && events != null) {
            final int size = events.size();
            EventBean eventBean = null;
            EventItemHolder h = null;
            for (int i = 0; i < size; i++) {
                eventBean = events.get(i);
                if (eventBean.id.equals(eventId)) {
                    View v = flipperHolder.flipper.getChildAt(i);
                    h = (EventItemHolder) v.getTag();
                    break;
                }
            }
            if (eventBean != null && h != null) {
                long now = System.currentTimeMillis();
                LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
                // Server time is used once user page info has been fetched at least once. Before
                // that, the device clock decides.
                if (info != null && info.getLastGetUserPageInfoTime() > 0)
                    now = info.getServerCurrentSystemtime();
                // 判断时间
                if ((eventBean.begintm <= now) && (eventBean.endtm >= now)) {
                    eventBean.status = 2;
                } else {
                    eventBean.status = status;
                }
                applyReserveStyle(h, eventBean.status);
            }
        }
    }
    /**
     * Uses the same time-window test as updateEventStatus, but only ever sets status 2, and
     * outside the window the stored status is kept. Both bounds are inclusive, so begintm 1000,
     * endtm 2000 and now 2000 still count as in progress.
     */
    private void refreshEventStatus(EventBean event){
        long now = System.currentTimeMillis();
        LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
        if (info != null && info.getLastGetUserPageInfoTime() > 0)
            now = info.getServerCurrentSystemtime();
        if ((event.begintm <= now) && (event.endtm >= now)) {
            event.status = 2;
        }
    }

    /**
     * Statuses 0 and 1 keep the button clickable with different backgrounds. Status 2 and every
     * other value share the underway background and are not clickable.
     */
    private void applyReserveStyle(EventItemHolder eventItemHolder, int status) {
        if (status == 0) { //未预约
            eventItemHolder.reserveButton.setClickable(true);
            eventItemHolder.reserveButton.setBackgroundResource(R.drawable.event_reserve_bg);
        } else if (1 == status) {//已预约
            eventItemHolder.reserveButton.setClickable(true);
            eventItemHolder.reserveButton.setBackgroundResource(R.drawable.event_reserved_bg);
        } else if (2 == status) { // 进行中
            eventItemHolder.reserveButton.setClickable(false);
            eventItemHolder.reserveButton.setBackgroundResource(R.drawable.event_underway_bg);
        }else{
            eventItemHolder.reserveButton.setClickable(false);
            eventItemHolder.reserveButton.setBackgroundResource(R.drawable.event_underway_bg);
        }
    }

    /**
     * Skips a list of exactly one event and a flipper that is already running, and does nothing
     * before the first getView.
     */
    public void startFlipping() {
        if (events != null && events.size() != 1) {
            if(flipperHolder!= null && flipperHolder.flipper!= null ) {
                if(!flipperHolder.flipper.isFlipping())
                    flipperHolder.flipper.startFlipping();
            }
        }
    }

    public void stopFlipping() {
        if (flipperHolder!= null && flipperHolder.flipper!= null ) {
            if(flipperHolder.flipper.isFlipping())
                flipperHolder.flipper.stopFlipping();
        }

    }
    /**
     * True only when the last view returned by getView is currently attached to a parent.
     */
    public boolean isRootAttached(){
        if(rootView != null){
            if(rootView.getParent() == null){
                Logger.info(logTag,"rootView.getParent()==null");
                return  false;
            }else{
                Logger.info(logTag,"checkViewIsShow is true");
                return  true;
            }
        }else{

            return  false;
        }
    }
    /**
     * The title depends on the status at show time; for statuses other than 0 and 1 no title is
     * set. The OK handler re-reads bean.status when tapped and requests 1 from 0 or 0 from 1,
     * doing nothing for other values. The dialog is hosted by MainActivity's instance.
     */
    private void showReserveDialog(final EventBean bean) {
         CommonDialog dialog= new CommonDialog(MainActivity.getInstance(), -1);
        if (bean.status == 0) {
            dialog.setTitleRes(R.string.event_reserve_dialog_title);
        } else if(1 == bean.status) {
            dialog.setTitleRes(R.string.event_cancel_dialog_title);
        }
        dialog.setOkButton( R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.status == 0) {
                    LoginManager.getEventMgr().updateReserveStatus(bean.id, 1);
                } else if(1 == bean.status) {
                    LoginManager.getEventMgr().updateReserveStatus(bean.id, 0);
                }


            }

        });
        dialog.setCancelButton( R.string.cancel, null);
        dialog.show();
    }
}
