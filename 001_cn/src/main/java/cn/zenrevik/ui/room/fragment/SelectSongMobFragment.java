/*
 * Runs a song-request panel inside a room: one list switches between requestable songs and
 * already-selected songs, and a second list holds keyword search hits. onCreate registers two
 * observers and switches the window to pan for the keyboard, and onDestroy undoes both.
 * createContentView wires the views and starts the first loads of both song lists. Results arrive
 * asynchronously: songObserver fills the main list through requestAdapter and keeps only answers
 * that match the current tabType, while coffeeObserver fills selectedAdapter with search hits and
 * closes the progress dialog. Typing a title and pressing send builds pendingSong and opens a
 * dialog that checks the message length and coin balance before calling requestSong.
 */
package cn.zenrevik.ui.room.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.adapter.MusicRequestAdapter;
import cn.zenrevik.ui.room.adapter.SelectSongAdapter;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectSongMobFragment extends BaseFragment
{
    /**
     * Set once in createContentView; the send branch of clickListener hides the keyboard through
     * it.
     */
    private View rootView = null;
    /**
     * contentListView carries both tabs through requestAdapter, while selectedListView below holds
     * keyword search hits through selectedAdapter.
     */
    private ListView contentListView = null;
    private ListView selectedListView = null;

    /**
     * Retry panel: setState shows it only in ERROR, and its refresh button reloads whichever list
     * tabType names.
     */
    private View errorView = null;

    /**
     * Written by setState; only ERROR and SUCCESS exist.
     */
    private ListState state = ListState.SUCCESS;

    /**
     * Serves both as the empty view of contentListView and as the place where empty-list messages
     * are written, so text set here is what shows when the list has no rows.
     */
    private TextView emptyText = null;

    /**
     * Serves both tabs: its mode and data are swapped together on each tab switch and on each
     * songObserver result.
     */
    private SelectSongAdapter requestAdapter = null;
    private MusicRequestAdapter selectedAdapter = null;

    private TextView selectedTabText = null;
    private TextView requestTabText = null;

    private View selectedTabLayout = null;
    private View requestTabLayout = null;

    /**
     * 1 while the requestable tab is active, 0 while the selected tab is; songObserver drops
     * results for the other tab, and the retry button picks which list to reload from it. Starts
     * at 1 to match requestTabLayout being selected in createContentView.
     */
    private int tabType = 1;
    /**
     * Set by loadSongsOnce so the two initial list loads run once per fragment instance, even if
     * the content view is built again.
     */
    boolean loaded = false;

    /**
     * Created on the first search and reused afterwards.
     */
    CoffeeRequester searchRequester = null;

    @Override
    public void onDestroy()
    {
        // Detaching here pairs with the attach in onCreate, so the observers stop touching this
        // fragment's views once it is gone.
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, songObserver);
        // 恢复软键盘状态
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so that the results started by loadSongsOnce in createContentView
        // have a listener.
        ObserverManager.attach(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, songObserver);
        // 保存当前软键盘状态
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        // 软键盘弹出时平移窗口，不调整布局大小
        getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // Builds the views with no container and hands the root to the base class for display.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Object savedInstanceState, List params)
    {
        // v wraps the header layout so it can be added to contentListView as a list header that
        // scrolls with the rows.
        LinearLayout v = new LinearLayout(getActivity());
        rootView = inflater.inflate(R.layout.liveroom_select_song_mob, null, false);
        v.addView(inflater.inflate(R.layout.select_song_list_header_fullscreen, null));
        inputPanel = rootView.findViewById(R.id.select_song_input);
        contentListView = (ListView) rootView
                .findViewById(R.id.content_list);
        backButton = (ImageView) rootView.findViewById(R.id.select_song_back);
        backButton.setOnClickListener(clickListener);
        emptyText = (TextView) rootView.findViewById(R.id.load_content);
        searchInput = (EditText) rootView.findViewById(R.id.select_song_edittext);
        contentListView.setEmptyView(emptyText);
        contentListView.addHeaderView(v);
        // Starts with no data in request mode, matching tabType 1; rows appear when
        // notifyMusicList delivers the requestable list.
        requestAdapter = new SelectSongAdapter(null, getActivity());
        requestAdapter.setMode(SelectSongAdapter.TYPE_REQUEST);
        contentListView.setAdapter(requestAdapter);
        errorView = rootView.findViewById(R.id.online_error_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.select_song_top_space).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.select_song_sendbtn).setOnClickListener(clickListener);

        selectedTabLayout = rootView.findViewById(R.id.select_song_selected_layout);
        selectedTabLayout.setOnClickListener(clickListener);

        requestTabLayout = rootView.findViewById(R.id.select_song_request_layout);
        requestTabLayout.setOnClickListener(clickListener);
        // The request tab starts selected, with bold text, to agree with tabType = 1.
        requestTabLayout.setSelected(true);

        selectedTabText = (TextView) rootView.findViewById(R.id.select_song_selected_text);
        requestTabText = (TextView) rootView.findViewById(R.id.select_song_request_text);
        requestTabText.getPaint().setFakeBoldText(true);
        rootView.findViewById(R.id.cancel_select_song_tv).setOnClickListener(clickListener);

        selectedListView = (ListView) rootView.findViewById(R.id.select_song_lv);
        // Holds search results; only coffeeObserver changes its data.
        selectedAdapter = new MusicRequestAdapter(null, getActivity());
        selectedListView.setAdapter(selectedAdapter);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                //搜索键或回车键触发时搜索并隐藏键盘
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
                {
                    String key = searchInput.getText().toString();
                    // Empty input is ignored and false is returned so the editor handles the key
                    // itself; the trimmed key is what gets searched.
                    if(StringUtils.isNotEmpty(key))
                    {
                        // Only hideProgress closes this dialog, and it runs only from
                        // coffeeObserver.onSingerSongsFetched.
                        showProgress("搜索");
                        searchSongs(key.trim());
                        CommonUiUtils.hideSoftInput(searchInput);
                        // Returning true consumes the action so the editor does not also handle
                        // it.
                        return true;
                    }
                }
                return false;
            }

        });
        // Starts both list loads; their results come back through songObserver.
        loadSongsOnce();

        return rootView;
    }

    /**
     * Requests the selected list and the requestable list together. Both answers arrive through
     * songObserver, and each is kept only if its tab is active; the tab switch later reads the
     * other list from the song manager instead.
     */
    void loadSongsOnce()
    {
        if (!loaded)
        {
            loaded = true;
            LoginManager.getSongMgr().loadSelectedSongs();
            LoginManager.getSongMgr().loadSongList(1);
        }
    }

    // 按关键字搜索歌曲
    private void searchSongs(String name)
    {
        if (StringUtils.isNotEmpty(name))
        {
            if(searchRequester==null)
                searchRequester = new CoffeeRequester();
            // Passes 0 and 100 through to fetchSingerSongs; the hits are shown by
            // coffeeObserver.onSingerSongsFetched.
            searchRequester.fetchSingerSongs(name, 0, 100);
        }
    }

    /**
     * Only the two outcomes the retry panel needs; there is no loading state here.
     */
    enum ListState
    {
        ERROR, SUCCESS
    }

    /**
     * Makes both views visible first, then hides the one the state rules out, so each call fully
     * decides the pair: ERROR shows only the retry panel and SUCCESS only the list.
     */
    void setState(ListState state)
    {
        this.state = state;
        errorView.setVisibility(View.VISIBLE);
        contentListView.setVisibility(View.VISIBLE);
        switch (state)
        {
            case ERROR:
                contentListView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * One listener for every clickable view in the panel, dispatched on view id.
     */
    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.select_song_top_space:
                    CommonUiUtils.hideSoftInput(searchInput);
                    // A tap above the panel first closes an open input panel; only a tap while it
                    // is already closed closes the whole fragment.
                    if (inputPanel != null && inputPanel.isShown())
                    {
                        inputPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        FragmentControl.getInstance().closeCurrentFragment();
                    }
                    break;
                case R.id.select_song_request_layout:
                    requestTabLayout.setSelected(true);
                    selectedTabLayout.setSelected(false);
                    requestTabText.getPaint().setFakeBoldText(true);
                    selectedTabText.getPaint().setFakeBoldText(false);
                    // Updated before the adapter swap so that a notifyMusicList result arriving
                    // afterwards is accepted.
                    tabType = 1;
                    // A null list only changes the empty text; setSongs still receives the null
                    // value.
                    if (LoginManager.getSongMgr().getRequestableSongs() == null)
                    {
                        emptyText.setText("没有可点歌曲");
                    }
                    // The mode must match the rows: mode 1 goes with Music items, mode 0 with Song
                    // items; both go through setSongs.
                    requestAdapter.setMode(SelectSongAdapter.TYPE_REQUEST);
                    requestAdapter.setSongs(LoginManager.getSongMgr().getRequestableSongs());
                    requestAdapter.notifyDataSetChanged();
                    break;

                case R.id.select_song_selected_layout:
                    requestTabLayout.setSelected(false);
                    selectedTabLayout.setSelected(true);
                    requestTabText.getPaint().setFakeBoldText(false);
                    selectedTabText.getPaint().setFakeBoldText(true);
                    // From here on, notifySongs results are shown and notifyMusicList results are
                    // dropped.
                    tabType = 0;
                    if (LoginManager.getSongMgr().getSelectedSongs() == null)
                    {
                        emptyText.setText("没有已点歌曲");
                    }
                    // Select mode goes with the Song rows from getSelectedSongs, the counterpart
                    // of the request branch above.
                    requestAdapter.setMode(SelectSongAdapter.TYPE_SELECT);
                    requestAdapter.setSongs(LoginManager.getSongMgr().getSelectedSongs());
                    requestAdapter.notifyDataSetChanged();
                    break;
                case R.id.select_song_back:
                    // Opens the typing panel and raises the keyboard for searchInput.
                    inputPanel.setVisibility(View.VISIBLE);
                    CommonUiUtils.showSoftInput(searchInput);
                    break;
                case R.id.select_song_sendbtn:

                    String request = searchInput.getText().toString();
                    if (TextUtils.isEmpty(request))
                    {
                        ToastUtils.show("请输入歌曲名");
                    }
                    else
                    {
                        // The input is cleared before the dialog opens, so the typed title lives
                        // on only in pendingSong and the dialog label.
                        searchInput.setText("");
                        pendingSong = new Song();
                        pendingSong.songName = request;
                        // A typed request names no singer, so singerName is passed to requestSong
                        // empty.
                        pendingSong.singerName = "";
                        // showRequestDialog shows nothing when the user is not logged in;
                        // pendingSong stays set in that case.
                        showRequestDialog(request);
                        CommonUiUtils.hideSoftInput(rootView);
                    }
                    break;
                case R.id.cancel_select_song_tv:
                    inputPanel.setVisibility(View.GONE);
                    break;
                case R.id.online_error_refresh:
                    // Reloads only the active tab's list; the answer comes back through
                    // songObserver, whose success branch with a list hides the retry panel again.
                    if (tabType == 1)
                    {
                        LoginManager.getSongMgr().loadSongList(1);
                    }
                    else if (tabType == 0)
                    {
                        LoginManager.getSongMgr().loadSelectedSongs();

                    }
                    break;
            }
        }

    };
    private ImageView backButton;
    CommonDialog alertDialog = null;
    private EditText searchInput;
    /**
     * Set by the send button and read by the dialog's send handler for the name and singer passed
     * to requestSong.
     */
    Song pendingSong = null;
    /**
     * Captured in onCreate and restored in onDestroy.
     */
    private int savedSoftInputMode;
    /**
     * Created lazily by showProgress and reused for every search.
     */
    private LoadingDialog progressDialog;
    /**
     * Typing panel; the top-space, back and cancel clicks toggle it.
     */
    private View inputPanel;

    /**
     * Receives the song-list results for both tabs and reports the outcome of a song request.
     */
    SearchAdapter songObserver = new SearchAdapter()
    {
        @Override
        public void notifySongs(boolean success, ArrayList<Song> songs, String errMsg)
        {
            // Selected-list results are ignored while the request tab is showing; with tabType 1,
            // even a failure leaves the screen as it is.
            if (tabType == 1)
            {
                return;
            }
            if (!success)
            {
                // A failure with a message only shows a toast and keeps the current list and
                // panel; with no message, the retry panel replaces the list.
                if (TextUtils.isEmpty(errMsg))
                {
                    setState(ListState.ERROR);
                }
                else
                {
                    ToastUtils.show(errMsg);
                }

            }
            else if (songs == null)
            {
                // A successful but null list leaves the old rows in place and only shows the
                // message or sets the empty text.
                if (!TextUtils.isEmpty(errMsg))
                {
                    ToastUtils.show(errMsg);
                }
                else
                {
                    emptyText.setText("没有已点歌曲");
                }
            }
            else
            {
                // A non-null list, even an empty one, counts as success: the retry panel is hidden
                // and the adapter switches to select mode with these Song rows.
                setState(ListState.SUCCESS);
                requestAdapter.setMode(SelectSongAdapter.TYPE_SELECT);
                requestAdapter.setSongs(songs);
                requestAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSong(JSONObject data)
        {
            // The payload is only a trigger: the rows are reread from the song manager, and
            // nothing changes while the request tab is active.
            if (data != null && tabType == 0)
            {
                requestAdapter.setSongs(LoginManager.getSongMgr().getSelectedSongs());
                requestAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void notifySongSelected(boolean success, String errMsg)
        {
            // On success errMsg still carries the server text and gets a fixed suffix appended; on
            // failure it is shown as is.
            if (success)
            {
                ToastUtils.show(errMsg+"---1分钟之后可查看自己的点歌状态@@");
            }
            else
            {
                ToastUtils.show(errMsg);
            }
        }

        @Override
        public void notifyMusicList(boolean success, ArrayList<Music> songs, String errMsg)
        {
            // Mirror of notifySongs: requestable-list results are dropped while the selected tab
            // is active.
            if (tabType == 0)
            {
                return;
            }

            // Unlike notifySongs, the message goes to the empty text rather than a toast.
            if (!success)
            {
                if (TextUtils.isEmpty(errMsg))
                {
                    setState(ListState.ERROR);
                }
                else
                {
                    emptyText.setText(errMsg);
                }

            }
            else if (songs == null)
            {
                if (TextUtils.isEmpty(errMsg))
                {
                    emptyText.setText("没有可点歌曲~");
                }
                else
                {
                    emptyText.setText(errMsg);
                }
            }
            else
            {
                // Same as the success branch of notifySongs, but in request mode with Music rows.
                setState(ListState.SUCCESS);
                requestAdapter.setMode(SelectSongAdapter.TYPE_REQUEST);
                requestAdapter.setSongs(songs);
                requestAdapter.notifyDataSetChanged();
            }
        }
    };

    // 显示请求点歌对话框
    void showRequestDialog(final String songName)
    {
        // Returns silently without a pending song; when the user is logged out, isLoggedIn has
        // already shown the login dialog.
        if (pendingSong == null || !isLoggedIn())
        {
            return;
        }
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.select_song_dialog_alert, null);
        TextView songText = (TextView) dialogView.findViewById(R.id.song_name);
        songText.setText(songName);
        // A new dialog is built on each call and stored in alertDialog so the two button handlers
        // below can reach its views and dismiss it.
        alertDialog = new CommonDialog(getActivity());
        alertDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.select_song_sendbtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText et = (EditText) alertDialog.findViewById(R.id.et_recommend_content);
                // The message may be empty; only its length is limited.
                String saying = "" + et.getText().toString();
                int max = 40;
                // Over 40 characters, the dialog stays open with the text intact so it can be
                // shortened: 41 characters are refused, 40 go on.
                if (saying.length() > max)
                {
                    ToastUtils.show("点歌寄语请不要超过" + max + "个字");
                    return;
                }
                et.setText("");
                CommonUiUtils.hideSoftInput(dialogView);
                alertDialog.dismiss();
                // The dialog is already closed by here, so a parse failure or a low balance is
                // reported only by toast.
                int balance;
                LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
                try
                {
                    balance = Integer.valueOf(loginInfo.getCoin());
                }
                catch (Throwable e)
                {
                    ToastUtils.show("系统错误，请稍后再试!");
                    return;
                }
                // The request is sent only with at least 1500 coins: a balance of 1499 gets the
                // top-up toast, while 1500 goes through.
                if (balance < 1500)
                {
                    ToastUtils.show("你的星币不够了，快点去充值吧！");
                }
                else
                {
                    LoginManager.getSongMgr().requestSong(pendingSong.songName,
                            pendingSong.singerName, saying);
                    // The toast only says the request is under way; nothing here waits for its
                    // result.
                    ToastUtils.show("正在请求,请稍等..");
                }
            }
        });
        dialogView.findViewById(R.id.select_song_cancle).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Has a side effect: when the user is not logged in, it also opens the login dialog before
     * returning false.
     */
    private boolean isLoggedIn()
    {
        if (!LoginManager.getUserInfoMgr().isLogin())
        {
            LiveDialogs.showLoginDialog();
            return false;
        }
        return true;
    }

    private void showProgress(String msg)
    {
        // One dialog is created on first use and kept; later calls only change the message and
        // show it again.
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnCancelListener(null);
        }
        progressDialog.setMessage(msg);
        // Reapplied on every show, so a tap outside the dialog does not close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress()
    {
        // Does nothing when no search has run yet or when the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    CoffeeAdapter coffeeObserver = new CoffeeAdapter()
    {
        @Override
        public void onSingerSongsFetched(boolean success,
                                          ArrayList<Music> songs)
        {
            // Closes the progress dialog before looking at the result, so it goes away on failure
            // as well.
            hideProgress();
            if (success)
            {
                // Replaces the search hits wholesale; a failed search empties the list rather than
                // keeping earlier hits.
                selectedAdapter.setMusics(songs);
                selectedAdapter.notifyDataSetChanged();
            }
            else
            {
                // 清空列表
                selectedAdapter.clear();
                selectedAdapter.notifyDataSetChanged();
            }
        }
    };

}
