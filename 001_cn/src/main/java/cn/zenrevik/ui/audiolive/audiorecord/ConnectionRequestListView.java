/*
 * Drives a drag-out panel that lists users who asked to join, or have joined, the audio live
 * session, with a switch that opens or closes joining. The panel copies the join users held by the
 * audio live manager into a list it shares with ConnectionRequestAdapter and sorts it. It then
 * sets the count, the tips and the button visibility from the list size and the manager's
 * allow-join flag. The constructor attaches an observer for join-list updates and switch results,
 * and that observer calls refreshView; onParentDestroyed detaches it. show refreshes before it
 * opens the drag layout, so the panel opens with current data.
 */
package cn.zenrevik.ui.audiolive.audiorecord;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.listener.AudioLiveObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.audiolive.widget.DragLayout;
import cn.zenrevik.ui.audiolive.widget.SwitchButton;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ConnectionRequestListView implements View.OnClickListener {

    private static final String TAG = "ConnectionRequestListView";
    private Context context;
    private DragLayout dragLayout;
    private ImageView dragIcon;
    private LinearLayout dragContainer;
    private LinearLayout tipsLayout;
    private ImageView tipsIcon;
    private TextView tipsText;
    private LinearLayout contentLayout;
    private TextView countText;
    private SwitchButton allowSwitch;
    private ListView requestList;
    private Button refreshButton;

    private LinkedList<JoinUserInfo> requests = new LinkedList<JoinUserInfo>();
    private ConnectionRequestAdapter adapter;

    public ConnectionRequestListView(Context context, View rootView) {
        Logger.log(TAG, "ConnectionRequestListView create");
        this.context = context;
        initViews(rootView);
        MessageManager.attach(ObserverType.OBSERVER_AUDIO, observer);
    }

    /**
     * Both callbacks end in refreshView, so the views follow the manager's state and not local
     * touches.
     */
    AudioLiveObserver observer = new AudioLiveObserver() {

        @Override
        public void onRecordUpdateJoinList() {
            Logger.log(TAG, "IAudioLiveObserver_onRecordUpdateJoinList");
            refreshView();
        }

        @Override
        public void onSwitchIsAllowJoin(HttpResultData data) {
            // Code 1 means success. The touch did not toggle the switch, so it still shows the old
            // state; its inverse is the new allow-join value, which is written to the manager
            // before refreshView sets the switch to match.
            if (data.code == 1) {
                Logger.log(TAG, "ILiveRecord_onSwitchIsAllowJoin Success" + !allowSwitch.isChecked());
                ModuleManager.getAudioLiveMgr().setAllowJoin(allowSwitch.isChecked() ? false : true);
                refreshView();
            } else {
                ToastUtils.show(data.msg);
            }
        }
    };

    protected void initViews(View rootView) {
        dragLayout = (DragLayout) rootView.findViewById(R.id.drawLayout);
        dragIcon = (ImageView) rootView.findViewById(R.id.iv_dragview);
        dragContainer = (LinearLayout) rootView.findViewById(R.id.dragView);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_request_tips);
        tipsIcon = (ImageView) rootView.findViewById(R.id.iv_request_tips);
        tipsText = (TextView) rootView.findViewById(R.id.tv_request_tips);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentView);
        countText = (TextView) rootView.findViewById(R.id.tv_request_count);
        allowSwitch = (SwitchButton) rootView.findViewById(R.id.sb_request_allow);
        requestList = (ListView) rootView.findViewById(R.id.lv_connecting_request);
        refreshButton = (Button) rootView.findViewById(R.id.btn_request_refresh);

        dragIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Returning true consumes every touch, so the switch never flips itself. On ACTION_UP it
        // asks for the opposite of what it shows: conn 0 when checked (turn off) and 1 when
        // unchecked (turn on). It then waits for onSwitchIsAllowJoin to report the result.
        allowSwitch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int conn = allowSwitch.isChecked() ? 0 : 1;
                    Logger.log(TAG, "switchIsAllowJoin conn=" + conn);
                    ModuleManager.getAudioLiveMgr().switchIsAllowJoin(conn);
                }
                return true;
            }
        });
    }

    /**
     * Detaches the observer that the constructor attached, so each construction pairs with one
     * call here.
     */
    public void onParentDestroyed() {
        Logger.log(TAG, "onParentDestroyed");
        MessageManager.detach(ObserverType.OBSERVER_AUDIO, observer);
    }

    private void refreshView() {
        loadRequestList();
        boolean isAllowJoin = ModuleManager.getAudioLiveMgr().isAllowJoin();
        Logger.log(TAG, "isAllowJoin：" + isAllowJoin);
        if (isAllowJoin) {
            allowSwitch.setChecked(true);
            countText.setText("连接请求（" + requests.size() + "）");
        } else {
            allowSwitch.setChecked(false);
            countText.setText("连接未开启");
        }

        // With no requests, the tips replace the list. When joining is allowed, it shows an
        // empty-list notice and the refresh button. When joining is off, it shows a joining-off
        // notice and makes the button INVISIBLE, which hides it but keeps its space.
        if (requests.size() == 0) {
            if (isAllowJoin) {
                requestList.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                tipsIcon.setImageResource(R.drawable.kwjx_ic_no_data);
                tipsText.setText("暂无连线请求");
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                requestList.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                tipsIcon.setImageResource(R.drawable.kwjx_ic_no_connect);
                tipsText.setText("您还没有开启连线功能");
                refreshButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // A non-empty list is shown even when joining is off.
            requestList.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadRequestList() {
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // a null joinUsers leaves it empty.
        requests.clear();
        if (ModuleManager.getAudioLiveMgr().joinUsers != null) {
            requests.addAll(ModuleManager.getAudioLiveMgr().joinUsers);
        }
        Logger.log(TAG, "loadRequestListData：size" + requests.size());
        // Users already connected (joinType 5) are listed first
        Collections.sort(requests, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareUsers((JoinUserInfo) lhs, (JoinUserInfo) rhs);
            }

            // Equal types compare as 0, and a joining user sorts ahead of a user of another type.
            // Collections.sort is stable, so the order from joinUsers is kept within each group.
            public int compareUsers(JoinUserInfo lhs, JoinUserInfo rhs) {
                return lhs.joinType == rhs.joinType ? 0 : (lhs.joinType == JoinUserInfo.JoinTypeEnum.joining ? -1 : 1);
            }

        });
        // The adapter is created on the first load and only notified after that.
        if (adapter == null) {
            adapter = new ConnectionRequestAdapter(context, requests);
            requestList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dragIcon) {
            toggleDrag();
        } else if (v == refreshButton) {
            refreshView();
        }
    }

    public void toggleDrag() {
        dragLayout.toggle();
    }

    public void show() {
        refreshView();
        dragLayout.show();
    }

    public boolean isShow() {
        return dragLayout.getIsShow();
    }
}
