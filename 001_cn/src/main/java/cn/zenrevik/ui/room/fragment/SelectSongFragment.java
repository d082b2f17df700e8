/*
 * Shows a live-room song panel with three tabs: the host's song sheet in a paged pull-to-refresh
 * list, and the request and selected lists, which share one ListView and adapter.
 * createContentView inflates the full-screen or normal layout and wires the tabs and buttons to
 * the shared clickListener. It then starts fetches for selected songs, request songs and the first
 * sheet page through the song manager. Results reach the observer, which is attached in onCreate
 * and detached in onDestroy, and each callback checks mode to decide whether to touch the views.
 * Typing a name and pressing send builds pendingSong and opens a dialog that submits the request
 * only when the coin balance is at least 1500.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.adapter.SelectSongAdapter;
import cn.zenrevik.ui.room.adapter.SongRequestAdapter;
import cn.zenrevik.ui.room.widget.ResizeLayout;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectSongFragment extends BaseFragment {

    private View rootView = null;
    private View inputLayout = null;
    private PullToRefreshListView sheetListView = null;
    private EditText inputEdit;
    private ImageView backButton;
    private ListView contentList = null;
    private View errorView = null;
    /**
     * Holds the last value passed to setState; it starts as SUCCESS.
     */
    private LoadState loadState = LoadState.SUCCESS;
    private TextView loadContentText = null;
    private TextView sheetEmptyText = null;
    private SelectSongAdapter songAdapter = null;
    private SongRequestAdapter sheetAdapter = null;
    /**
     * Each tab has a text view, bolded when active, and a layout whose selected state marks it;
     * setSelect keeps just one of the three selected.
     */
    private TextView selectedTab = null;
    private TextView requestTab = null;
    private TextView sheetTab = null;
    private View selectedLayout = null;
    private View requestLayout = null;
    private View sheetLayout = null;
    /**
     * The open tab. It starts as MODE_SHEET and createContentView resets it to that, matching the
     * sheet tab that initTopClick marks. The observer callbacks read it to drop results meant for
     * a hidden tab.
     */
    private int mode = MODE_SHEET;

    /**
     * Passed as the state argument of getRequestSongs, always with a limit of 1000.
     */
    private static final int STATE_ALL = 0;
    /**
     * MODE_SELECTED and MODE_REQUEST also serve as the mode value handed to
     * SelectSongAdapter.setMode.
     */
    private static final int MODE_SELECTED = 0;//已点歌
    private static final int MODE_REQUEST = 1;//点歌
    public static final int MODE_SHEET = 3;//主播的歌单

    /**
     * One-based number of the sheet page last requested. The scroll listener raises it before
     * fetching, and notifySheetSongs lowers it again when a later page fails, so the next attempt
     * asks for the same page.
     */
    private int page = 1;

    /**
     * Looks up the three tabs and routes their layouts to clickListener. Only the sheet tab is
     * marked selected and bold here, which agrees with mode starting as MODE_SHEET; after a tab
     * click, setSelect owns these states.
     */
    private void initTopClick() {
        selectedTab = (TextView) rootView.findViewById(R.id.select_song_selected_text);
        selectedLayout = (View) rootView.findViewById(R.id.select_song_selected_layout);
        selectedLayout.setOnClickListener(clickListener);

        requestTab = (TextView) rootView.findViewById(R.id.select_song_request_text);
        requestLayout = (View) rootView.findViewById(R.id.select_song_request_layout);
        requestLayout.setOnClickListener(clickListener);

        sheetTab = (TextView) rootView.findViewById(R.id.select_song_sheet_text);
        sheetLayout = rootView.findViewById(R.id.select_song_sheet_layout);
        sheetLayout.setOnClickListener(clickListener);
        sheetLayout.setSelected(true);
        sheetTab.getPaint().setFakeBoldText(true);
    }

    /**
     * Records the state. For ERROR while the sheet tab is open, it also hides contentList, which
     * holds the request and selected rows. Since every observer callback ends here with ERROR,
     * sheet mode keeps contentList hidden whatever result arrives.
     */
    private void setState(LoadState state) {
        loadState = state;
        switch (state) {
            case ERROR:
                if (MODE_SHEET == mode) {
                    contentList.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    CommonDialog dialog = null;
    /**
     * Set by the send button just before showSongDialog; the dialog's send handler reads its name
     * and singer when the user confirms.
     */
    Song pendingSong = null;

    /**
     * Builds the dialog only when pendingSong is set and the user is logged in; isLoggedIn shows
     * its own hint otherwise. songName is only displayed, while the request itself uses
     * pendingSong's fields.
     */
    void showSongDialog(String songName) {
        if (pendingSong != null && isLoggedIn()) {

            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.select_song_dialog_alert, null);
            TextView sSongName = (TextView) dialogView.findViewById(R.id.song_name);
            sSongName.setText(songName);

            dialog = new CommonDialog(getActivity());
            dialog.setContentView(dialogView);
            dialogView.findViewById(R.id.select_song_sendbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note box is looked up on the dialog at click time, so it reads whatever
                    // the user typed last.
                    EditText et = (EditText) dialog.findViewById(R.id.et_recommend_content);
                    String content = et.getText().toString() + "";
                    // A note of 41 characters is refused with a toast, and the dialog stays open
                    // with the text kept; a note of 40 passes.
                    if (content.length() > 40) {
                        ToastUtils.showToast("点歌寄语请不要超过40个字");
                        return;
                    }
                    // Clearing, hiding the keyboard and dismissing happen before the coin check,
                    // so the dialog closes even when the checks below stop the request.
                    et.setText("");
                    CommonUiUtils.hideSoftInput(dialogView);
                    dialog.dismiss();
                    LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();

                    // Parses the balance from getCoin. Any throw, such as from a null loginInfo or
                    // a non-numeric coin string, shows a generic error toast and sends nothing.
                    int coin = 0;
                    try{
                         coin = Integer.valueOf(loginInfo.getCoin());
                    }catch (Throwable t){
                        ToastUtils.showToast("系统错误，请稍后再试!");
                        return;
                    }
                    // A balance of 1500 sends the song name, singer and note; 1499 shows the
                    // recharge toast instead.
                    if (coin >= 1500) {
                        LoginManager.getSongMgr().requestSong(pendingSong.songName, pendingSong.singerName, content);
                        ToastUtils.showToast("正在请求,请稍等..");
                    } else {
                        ToastUtils.showToast("你的星币不够了，快点去充值吧！");
                    }
                }
            });
            // Cancel only dismisses; pendingSong keeps its value until the next send replaces it.
            dialogView.findViewById(R.id.select_song_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sheet pages are always fetched 20 at a time. Results come back through notifySheetSongs.
     */
    private void loadSheetPage(int pageNO) {
        LoginManager.getSongMgr().fetchSheetSongs(pageNO, 20);
    }

    /**
     * Sets up the sheet list with the given header and sheetEmptyText as its empty view, and adds
     * paging on scroll. createContentView looks up sheetEmptyText before calling this.
     */
    private void initSheetList(LinearLayout layout) {
        sheetListView = (PullToRefreshListView) rootView.findViewById(R.id.sheet_list);
        sheetListView.setEmptyView(sheetEmptyText);
        sheetListView.getRefreshableView().addHeaderView(layout);
        sheetListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list rests at its last item
                if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: resting on the last row after page 1 has loaded raises page to 2
                    // and requests rows 21 to 40.
                    page++;
                    loadSheetPage(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The adapter starts empty. Rows appear only after notifySheetSongs hands it sheetSongs.
        sheetAdapter = new SongRequestAdapter(getActivity());
        sheetListView.setAdapter(sheetAdapter);
    }

    ArrayList<Song> requestSongs;
    private RoomFragment roomFragment;


    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        LinearLayout headerLayout = new LinearLayout(getActivity());
        if (ScreenUtils.isFullScreen()) {
            rootView = inflater.inflate(cn.zenrevik.juxing.R.layout.liveroom_select_song_fullscreen, null, false);
            headerLayout.addView(inflater.inflate(R.layout.select_song_list_header_fullscreen, null));
        } else {
            rootView = inflater.inflate(cn.zenrevik.juxing.R.layout.liveroom_select_song, null, false);
            headerLayout.addView(inflater.inflate(R.layout.select_song_list_header, null));
        }

        // roomFragment may be null; every use below checks it first.
        roomFragment = (RoomFragment) FragmentControl.getInstance().findFragment(RoomFragment.class.getName());

        if (roomFragment != null) {
            if (!ScreenUtils.isFullScreen()) {
                roomFragment.setChatOptionVisible(View.VISIBLE);
            }
        }

        inputLayout = rootView.findViewById(R.id.select_song_input);
        contentList = (ListView) rootView.findViewById(R.id.content_list);
        backButton = (ImageView) rootView.findViewById(R.id.select_song_back);
        backButton.setOnClickListener(clickListener);
        loadContentText = (TextView) rootView.findViewById(R.id.load_content);
        sheetEmptyText = (TextView) rootView.findViewById(R.id.load_content_sheet);
        inputEdit = (EditText) rootView.findViewById(R.id.select_song_edittext);
        contentList.setEmptyView(loadContentText);
        contentList.addHeaderView(headerLayout);

        // Reads whatever request list the song manager already holds, capped at 1000, so the
        // adapter has rows before the fetch below answers.
        requestSongs = LoginManager.getSongMgr().getRequestSongs(STATE_ALL, 1000);
        songAdapter = new SelectSongAdapter(requestSongs, getActivity());
        // The shared adapter starts in request mode; the request and selected tabs switch it with
        // setMode and setSongs.
        songAdapter.setMode(MODE_REQUEST);
        contentList.setOnScrollListener(new FocusClearScrollListener());
        contentList.setAdapter(songAdapter);

        errorView = rootView.findViewById(R.id.online_error_content);
        // The error refresh, the top space and the send button all go through clickListener.
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
        rootView.findViewById(R.id.select_song_top_space).setOnClickListener(clickListener);
        rootView.findViewById(R.id.select_song_sendbtn).setOnClickListener(clickListener);
        initTopClick();
        initSheetList(headerLayout);
        // Three fetches start here: selected songs, the first 50 request songs, and sheet page 1
        // below. The observer callbacks use mode to decide what each answer updates.
        LoginManager.getSongMgr().fetchSelectedSongs();

        LoginManager.getSongMgr().fetchRequestSongs(1, 50);
        // mode returns to MODE_SHEET to match the tab that initTopClick marks.
        this.mode = MODE_SHEET;
        page = 1;
        // page and sheetSongs are reset together. notifySheetSongs appends to sheetSongs and
        // treats page 1 as the first load, so a stale value for either would mix old rows in or
        // pick the wrong empty message.
        sheetSongs.clear();
        loadSheetPage(page);
        ((ResizeLayout) rootView.findViewById(R.id.resize_rl)).setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(boolean shown) {
                if (shown) {
                    inputLayout.setVisibility(View.VISIBLE);
                } else {
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }


    /**
     * Only ERROR is ever passed to setState in this class.
     */
    enum LoadState {
        ERROR, SUCCESS;
    }

    //主播的歌单
    private ArrayList<Song> sheetSongs = new ArrayList<Song>();

    /**
     * Marks one tab selected and bold: 0 picks the selected tab, 1 the request tab, and any other
     * value, such as MODE_SHEET's 3, the sheet tab. It changes only appearance, so callers set
     * mode themselves.
     */
    private void setSelect(int mode) {
        if (mode == MODE_SELECTED) {
            requestLayout.setSelected(false);
            selectedLayout.setSelected(true);
            sheetLayout.setSelected(false);

            sheetTab.getPaint().setFakeBoldText(false);
            requestTab.getPaint().setFakeBoldText(false);
            selectedTab.getPaint().setFakeBoldText(true);
        } else if (mode == MODE_REQUEST) {
            requestLayout.setSelected(true);
            selectedLayout.setSelected(false);
            sheetLayout.setSelected(false);

            sheetTab.getPaint().setFakeBoldText(false);
            requestTab.getPaint().setFakeBoldText(true);
            selectedTab.getPaint().setFakeBoldText(false);

        } else {
            sheetLayout.setSelected(true);
            requestLayout.setSelected(false);
            selectedLayout.setSelected(false);

            sheetTab.getPaint().setFakeBoldText(true);
            requestTab.getPaint().setFakeBoldText(false);
            selectedTab.getPaint().setFakeBoldText(false);

        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Each close path hides the room's chat option before closing, undoing the
                // normal-mode setup in createContentView; the top-space path also drops the
                // keyboard.
                case R.id.btn_rigth_menu:
                    if (roomFragment != null) {
                        roomFragment.setChatOptionVisible(View.GONE);
                    }
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;

                case R.id.select_song_top_space:
                    if (roomFragment != null) {
                        roomFragment.setChatOptionVisible(View.GONE);
                    }
                    CommonUiUtils.hideSoftInput(inputEdit);
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;

                // The back button opens the text input and keyboard rather than closing the panel.
                case R.id.select_song_back:
                    inputLayout.setVisibility(View.VISIBLE);
                    CommonUiUtils.showSoftInput(inputEdit);
                    break;
                // Shows sheetListView and hides contentList and its empty text. No fetch is made:
                // the list keeps the rows already gathered in sheetSongs, and when there are none
                // the empty text is set.
                case R.id.select_song_sheet_layout:
                    setSelect(MODE_SHEET);
                    mode = MODE_SHEET;
                    if (sheetSongs == null || sheetSongs.size() == 0) {
                        sheetEmptyText.setText("主播还没有演唱歌曲");
                        sheetAdapter.notifyDataSetChanged();
                    }
                    if (sheetListView.getVisibility() == View.GONE) {
                        sheetListView.setVisibility(View.VISIBLE);
                    }
                    loadContentText.setVisibility(View.GONE);
                    if (contentList.getVisibility() == View.VISIBLE) {
                        contentList.setVisibility(View.GONE);
                    }
                    break;
                // Reloads the adapter from the manager's request list, limit 1000, without a new
                // fetch. When the manager returns null, the empty text says there are no songs to
                // request.
                case R.id.select_song_request_layout:
                    setSelect(MODE_REQUEST);

                    mode = MODE_REQUEST;
                    if (LoginManager.getSongMgr().getRequestSongs(STATE_ALL, 1000) == null) {
                        loadContentText.setText("没有可点歌曲");
                    }
                    contentList.setVisibility(View.VISIBLE);
                    sheetEmptyText.setVisibility(View.GONE);
                    if (sheetListView.getVisibility() == View.VISIBLE) {
                        sheetListView.setVisibility(View.GONE);
                    }
                    songAdapter.setMode(MODE_REQUEST);
                    songAdapter.setSongs(LoginManager.getSongMgr().getRequestSongs(STATE_ALL, 1000));
                    songAdapter.notifyDataSetChanged();
                    break;
                // Works like the request tab but uses the manager's selected list and the
                // adapter's selected mode. Once mode is MODE_SELECTED, later notifySongs results
                // are applied and notifyRequestedSongs results are dropped.
                case R.id.select_song_selected_layout:
                    setSelect(MODE_SELECTED);

                    contentList.setVisibility(View.VISIBLE);
                    sheetEmptyText.setVisibility(View.GONE);
                    if (sheetListView.getVisibility() == View.VISIBLE) {
                        sheetListView.setVisibility(View.GONE);
                    }

                    mode = MODE_SELECTED;
                    if (LoginManager.getSongMgr().getSelectedSongs() == null) {
                        loadContentText.setText("没有已点歌曲");
                    }
                    songAdapter.setMode(MODE_SELECTED);
                    songAdapter.setSongs(LoginManager.getSongMgr().getSelectedSongs());
                    songAdapter.notifyDataSetChanged();
                    break;

                // An empty name shows a toast and keeps the input. Otherwise the input is cleared
                // and pendingSong gets an empty singer, so the request carries only the typed
                // name.
                case R.id.select_song_sendbtn:
                    String songName = inputEdit.getText().toString();
                    if (TextUtils.isEmpty(songName)) {
                        ToastUtils.showToast("请输入歌曲名");
                        return;
                    }
                    inputEdit.setText("");
                    pendingSong = new Song();
                    pendingSong.songName = songName;
                    pendingSong.singerName = "";
                    showSongDialog(songName);
                    CommonUiUtils.hideSoftInput(rootView);
                    break;
                // Refetches only for the list tab that is open; in sheet mode this does nothing.
                case R.id.online_error_refresh:
                    if (mode == MODE_REQUEST) {
                        LoginManager.getSongMgr().fetchRequestSongs(1, 50);
                    } else if (mode == MODE_SELECTED) {
                        LoginManager.getSongMgr().fetchSelectedSongs();
                    }
                    break;
            }
        }
    };

    /**
     * Its callbacks update views built by createContentView, and each checks mode before touching
     * the shared adapter.
     */
    SearchAdapter observer = new SearchAdapter() {

        @Override
        public void notifySongs(boolean isSuccess, ArrayList<Song> songs, String songName) {
            if (mode == MODE_REQUEST) {
                return;
            }
            if (!isSuccess) {
                if (!TextUtils.isEmpty(songName)) {
                    ToastUtils.showToast(songName);
                }
            } else {
                if (songs == null) {
                    if (!TextUtils.isEmpty(songName))
                        ToastUtils.showToast(songName);
                    else
                        loadContentText.setText("没有已点歌曲");
                } else {
                    songAdapter.setMode(MODE_SELECTED);
                    songAdapter.setSongs(songs);
                    songAdapter.notifyDataSetChanged();
                }
            }
            setState(LoadState.ERROR);
        }

        @Override
        public void notifyRequestedSongs(boolean isSuccess, ArrayList<Song> songs, String songName) {
            // The mirror of notifySongs: request-song results are dropped only while the
            // selected tab is open.
            if (mode == MODE_SELECTED) {
                return;
            }
            // Unlike notifySongs, a failure goes to the empty text rather than a toast, so the
            // message shows only while the list has no rows.
            if (!isSuccess) {
                loadContentText.setText(songName);
            } else {
                if (songs == null) {
                    if (TextUtils.isEmpty(songName)) {
                        loadContentText.setText("没有可点歌曲~");
                    } else {
                        loadContentText.setText(songName);
                    }
                } else {
                    songAdapter.setMode(MODE_REQUEST);
                    songAdapter.setSongs(songs);
                    songAdapter.notifyDataSetChanged();
                }
            }
            setState(LoadState.ERROR);
        }

        @Override
        public void notifySongSelected(boolean isSuccess, String ext) {
            if (isSuccess) {
                ToastUtils.showToast(ext + "---1分钟之后可查看自己的点歌状态@@");
            } else {
                ToastUtils.showToast(ext);
            }
        }

        @Override
        public void notifySheetSongs(boolean isSuccess, ArrayList<Song> songs, String err) {
            if (!isSuccess) {
                // page tells the first load from later ones. A first-page failure shows the empty
                // text, while a later failure toasts the error and steps page back for a retry.
                if (page == 1) {
                    sheetEmptyText.setText("主播还没有演唱歌曲");
                    sheetAdapter.notifyDataSetChanged();
                } else {
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtils.showToast(err);
                    }
                    page--;
                }
            } else {
                // On page 1, a successful null list toasts err when it is present and otherwise
                // shows the empty text. On later pages it is ignored, and page stays raised.
                if (songs == null) {
                    if (page == 1) {
                        if (!TextUtils.isEmpty(err) && err != null)
                            ToastUtils.showToast(err);
                        else
                            sheetEmptyText.setText("主播还没有演唱歌曲");
                    }

                } else {
                    sheetSongs.addAll(songs);
                    sheetAdapter.setSongs(sheetSongs);
                    sheetAdapter.notifyDataSetChanged();
                }
            }
            // The pull-to-refresh indicator is completed on every outcome.
            sheetListView.onRefreshComplete();
            setState(LoadState.ERROR);
        }

        // Rereads the manager's selected list only while the selected tab is open and json is
        // non-null; the content of json is not read here.
        @Override
        public void onSelectSong(JSONObject json) {
            if (json != null && mode == MODE_SELECTED) {
                songAdapter.setSongs(LoginManager.getSongMgr().getSelectedSongs());
                songAdapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the attach in onCreate, so a destroyed fragment receives no further
        // callbacks.
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, observer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, observer);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Passes no data or list; createContentView ignores both.
        showContentView(createContentView(getInflater(), null, null));
    }

    boolean initialized = false;

    void ensureInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment != null) {
                roomFragment.setChatOptionVisible(View.GONE);
            }
            FragmentControl.getInstance().closeCurrentFragment();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Installed on contentList so that dragging the list removes focus from whatever view holds
     * it, such as the text input.
     */
    protected class FocusClearScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Flings and idle stops leave focus alone.
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View focusView = getActivity().getCurrentFocus();
                if (null != focusView) {
                    focusView.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

    /**
     * Returns false and shows the login hint when the user is not logged in, so callers need not
     * show a message of their own.
     */
    private boolean isLoggedIn() {
        if (!LoginManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }
}
