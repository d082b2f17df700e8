/*
 * Lists the gifts received by the logged-in user. onCreateView inflates the layout and sends a
 * present request built from the cached login id and sid. pressentCallback receives the answer on
 * OBSERVER_USERINFO; it is attached in onCreate and detached in onDestroy. On success the callback
 * refills pressentList and calls refreshList, which creates the GiftListAdapter on first use.
 * setState then switches the views for the PressentStatus value. The adapter and list are fields
 * of the fragment, so when the view is rebuilt, onCreateView binds the existing adapter to the new
 * ListView.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.show.adapter.GiftListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PressentFragment extends Fragment {

    private final String TAG = "PressentFragment";
    private View rootView = null;
    private ListView listView = null;
    private View errorContent = null;
    private GiftListAdapter pressentAdapter = null;
    /**
     * Read from the user-info manager on the first onCreateView only and reused for every later
     * request. It must be non-null there, because its id and sid are read right away.
     */
    private LoginInfo loginInfo;
    /**
     * Created once and kept across view rebuilds. The adapter is built over this same list, so the
     * callback clears and refills it in place.
     */
    private ArrayList<PressentInfo> pressentList;
    private TextView errorText;
    private LinearLayout errorLayout;
    private TextView loadingText;
    /**
     * Starts as LOADING; refreshList moves it to SUCCESS only from LOADING, and setState records
     * every later change.
     */
    private PressentStatus status = PressentStatus.LOADING;
    private boolean resumed = false;

    public PressentFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed gates notifyDataSetChanged in refreshList. Data that arrives while paused is
        // handed to the adapter without a redraw and is redrawn here.
        resumed = true;
        if (pressentAdapter != null) {
            pressentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A failing detach is only logged with the exception message, so onDestroy still
            // completes.
            ObserverManager.detach(ObserverType.OBSERVER_USERINFO, pressentCallback);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate, but still before onCreateView sends the request, so the
        // answer can reach the callback.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, pressentCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pressentfragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.content_list);
        // The ListView shows load_content (loadingText) while it has no adapter or the adapter is
        // empty, which serves as the loading indicator before data arrives.
        listView.setEmptyView(rootView.findViewById(R.id.load_content));
        if (pressentAdapter != null) {
            // On a rebuilt view the surviving adapter is bound again. It acts as the list's scroll
            // listener as well as its data source.
            listView.setOnScrollListener(pressentAdapter);
            listView.setAdapter(pressentAdapter);
        }
        errorContent = rootView.findViewById(R.id.online_error_content);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_error_content);
        errorText = (TextView) rootView.findViewById(R.id.error_content);
        loadingText = (TextView) rootView.findViewById(R.id.load_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(retryListener);
        if (pressentList == null) {
            pressentList = new ArrayList<PressentInfo>();
        }
        if (loginInfo == null) {
            loginInfo = LoginManager.getUserInfoManager().getLoginInfo();
        }
        LoginManager.getUserInfoManager().requestPressents(loginInfo.getId(), loginInfo.getSid());

        return rootView;
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    EmptyUserListener pressentCallback = new EmptyUserListener() {
        @Override
        public void onPresentList(final boolean success, final List<PressentInfo> pressents, final String msg) {
            if (success) {
                // The error text is cleared on success so that an earlier failure message does not
                // reappear later.
                errorText.setText("");
                if (pressentList != null) {
                    pressentList.clear();
                }
                // The list is refilled in place rather than replaced, because the adapter already
                // holds this same pressentList.
                pressentList.addAll(pressents);
                refreshList();
                // refreshList may already have set SUCCESS from LOADING; this call applies SUCCESS
                // again in every case, including after an earlier DATA_ERROR.
                setState(PressentStatus.SUCCESS);
            } else {
                // On failure, the server message is shown as the error text, and the list keeps
                // its previous contents.
                errorText.setText(msg);
                setState(PressentStatus.DATA_ERROR);
            }
        }
    };

    void refreshList() {
        if (pressentAdapter == null) {
            // The adapter is built lazily on the first result, bound to pressentList, and also
            // registered as the scroll listener.
            pressentAdapter = new GiftListAdapter(pressentList, getActivity());
            listView.setOnScrollListener(pressentAdapter);
            listView.setAdapter(pressentAdapter);
        }
        if (status == PressentStatus.LOADING) {
            setState(PressentStatus.SUCCESS);
        }
        // The same list is passed in on every refresh, so the adapter always sees the latest
        // contents.
        pressentAdapter.setGifts(pressentList);
        if (resumed) {
            pressentAdapter.notifyDataSetChanged();
        }
    }

    void setState(PressentStatus state) {
        // errorContent and the list are made visible and errorText hidden first; loadingText and
        // errorLayout are not reset, so they keep whatever the previous state left. For example,
        // ERROR after DATA_ERROR still shows errorLayout but hides errorText.
        status = state;
        errorContent.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        switch (state) {
            case SUCCESS:
                errorContent.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case ERROR:
                listView.setVisibility(View.GONE);
                break;
            case LOADING:
                errorContent.setVisibility(View.GONE);
                break;
            // The only state that shows the server message: the list and loading text are hidden,
            // and the error text and its layout are shown.
            case DATA_ERROR:
                errorContent.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    enum PressentStatus {
        LOADING, ERROR, DATA_ERROR, SUCCESS
    }

}
