/*
 * Shows a ranking summary page of four panels, each with the top three names and level icons from
 * one ranking list, and opens the full list for a panel when it is tapped. Building the view
 * inflates the layout, shows a loading popup, binds the panel views with the main layout hidden,
 * and then asks LoginManager for the rank lists. The inner RankDataObserver is registered with
 * ObserverManager from onAttach to onDetach. Its onAllRanksLoaded dismisses the popup, reveals the
 * layout and fills the panels: singer levels for the first three, rich levels for the fourth.
 */
package cn.zenrevik.ui.show.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.mod.rank.RankRequest;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;

/**
 *排行榜主界面
 */
public class RankMainFrangment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated page layout. Every findViewById call and the loading popup anchor on it, so it must
     * be assigned before initLoaders and bindViews run.
     */
    private View rootView;
    /**
     * Built once in the constructor, so the instance handed to detachObserver in onDetach is the
     * same one handed to attachObserver in onAttach.
     */
    private RankDataObserver rankObserver;

    private RankRequest dataManager;
    /**
     * Exists only after createContentView has run, which is why onDetach checks it for null before
     * dismissing.
     */
    private SignerAlertPopup loadingDialog;
    private ImageLoader imageLoader;
    private DisplayOptions imageOptions;
    /**
     * Square image edge: half the screen width after 28dp is taken off. It is computed in
     * initLoaders and copied into imageOptions.
     */
    private int imageSize, imageHeight;
    private KwImageView headerImage;
    /**
     * Public and static, so every instance of this class reads the same value. It is the first
     * argument of requestRankList.
     */
    public static int pageSize = 5;
    /**
     * Per-instance second argument of requestRankList. It starts equal to pageSize, at 5.
     */
    private int pageSizeValue = 5;
    /**
     * Hidden in bindViews and made visible in onAllRanksLoaded, so the panels are not seen before
     * data arrives.
     */
    private View mainLayout;

    /**
     * First panel. The container is the tap target, and the three name/level pairs show entries 0,
     * 1 and 2 of the first list.
     */
    private View firstContainer;
    private TextView firstNickName;
    private TextView firstSecondNickName;
    private TextView firstThirdNickName;
    private ImageView firstLevel;
    private ImageView firstSecondLevel;
    private ImageView firstThirdLevel;

    /**
     * Second panel, filled from the second list in the same three slots.
     */
    private View secondContainer;
    private TextView secondNickName;
    private TextView secondSecondNickName;
    private TextView secondThirdNickName;
    private ImageView secondLevel;
    private ImageView secondSecondLevel;
    private ImageView secondThirdLevel;

    /**
     * Third panel, filled from the third list.
     */
    private View thirdContainer;
    private TextView thirdNickName;
    private TextView thirdSecondNickName;
    private TextView thirdThirdNickName;
    private ImageView thirdLevel;
    private ImageView thirdSecondLevel;
    private ImageView thirdThirdLevel;

    /**
     * Fourth panel, filled from the fourth list; its icons come from loadRichLevelIcon.
     */
    private View fourthContainer;
    private TextView fourthNickName;
    private TextView fourthSecondNickName;
    private TextView fourthThirdNickName;
    private ImageView fourthLevel;
    private ImageView fourthSecondLevel;
    private ImageView fourthThirdLevel;

    /**
     * The observer is made here rather than in onAttach, so one instance serves every attach and
     * detach of this fragment.
     */
    public RankMainFrangment() {
        rankObserver = new RankDataObserver();
    }

    public static RankMainFrangment newInstance() {
        return new RankMainFrangment();
    }

    /**
     * Registers for OBSERVER_RANK as soon as the fragment is attached, before createContentView
     * sends the request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attachObserver(ObserverType.OBSERVER_RANK, rankObserver);
    }

    /**
     * Unregisters the observer and dismisses the popup, so a page closed before the lists arrive
     * does not leave the popup on screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_RANK, rankObserver);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the content with no layout data or back-stack state and hands it to BaseFragment to
     * display.
     */
    @Override
    protected void initContent(Bundle bundle) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    /**
     * Order matters. Inflate first, since the popup and every view lookup need rootView. Hide
     * mainLayout in bindViews before requesting. Request last, so every field onAllRanksLoaded
     * touches is already assigned when it runs.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object viewLayoutData, List backStackStates) {
        rootView = inflater.inflate(R.layout.layout_fragment_rank, null, false);
        initLoaders();
        initTitleBar();
        bindViews();
        requestRankData();
        return rootView;
    }

    private void initTitleBar(){
        // The title bar's back action closes the current fragment through FragmentControl.
        KwTitleBar kwTitleBar = (KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        kwTitleBar.setMainTitle(R.string.ranking_title)
                .setBackListener(new KwTitleBar.BackClickListener() {
                    @Override
                    public void onBackClick() {
                        FragmentControl.getInstance().closeCurrentFragment();
                    }
                });
    }

    /**
     * Creates the loading popup and image loader and sets the image options to a square of
     * imageSize pixels, then shows the popup over rootView.
     */
    private void initLoaders(){
        loadingDialog = new SignerAlertPopup(getActivity());
		imageLoader = new ImageLoader(getActivity());
		imageOptions = DisplayOptions
				.create(R.drawable.show_lib_default);
        // Integer arithmetic. With screenWidth 1080 and dpToPx(28) returning 84, (1080 - 84) / 2
        // gives 498, and any odd remainder is dropped.
        imageSize = (ScreenUtils.screenWidth - DimenUtils.dpToPx(
                28.0F)) / 2;
		imageHeight = imageSize;
		imageOptions.width = imageSize;
		imageOptions.height = imageHeight;
		imageOptions.resizeEnabled = true;
		// CENTER_CROP scales the image to cover both sides of the square and crops the overflow.
		imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
	    // Stays up until onAllRanksLoaded or onDetach dismisses it.
	    loadingDialog.show(rootView);
    }

    /**
     * Looks up four panels of the same shape. Each container gets this fragment as its click
     * listener, and onClick routes taps by view id.
     */
    private void bindViews(){
        mainLayout = rootView.findViewById(R.id.ranking_main);
        // Hidden so the empty panels stay out of sight while the loading popup shows.
        mainLayout.setVisibility(View.GONE);

        firstContainer = rootView.findViewById(R.id.rank_first);
        firstNickName = (TextView)rootView.findViewById(R.id.rank_first_user_nick_name);
        firstSecondNickName = (TextView)rootView.findViewById(R.id.rank_first_user_second_nick_name);
        firstThirdNickName = (TextView)rootView.findViewById(R.id.rank_first_user_third_nick_name);
        firstLevel = (ImageView)rootView.findViewById(R.id.rank_first_user_level);
        firstSecondLevel = (ImageView)rootView.findViewById(R.id.rank_first_user_second_level);
        firstThirdLevel = (ImageView)rootView.findViewById(R.id.rank_first_user_third_level);
        firstContainer.setOnClickListener(this);

        secondContainer = rootView.findViewById(R.id.rank_second);
        secondNickName = (TextView)rootView.findViewById(R.id.rank_second_user_nick_name);
        secondSecondNickName = (TextView)rootView.findViewById(R.id.rank_second_user_second_nick_name);
        secondThirdNickName = (TextView)rootView.findViewById(R.id.rank_second_user_third_nick_name);
        secondLevel = (ImageView)rootView.findViewById(R.id.rank_second_user_level);
        secondSecondLevel = (ImageView)rootView.findViewById(R.id.rank_second_user_second_level);
        secondThirdLevel = (ImageView)rootView.findViewById(R.id.rank_second_user_third_level);
        secondContainer.setOnClickListener(this);

        thirdContainer = rootView.findViewById(R.id.rank_third);
        thirdNickName = (TextView)rootView.findViewById(R.id.rank_third_user_nick_name);
        thirdSecondNickName = (TextView)rootView.findViewById(R.id.rank_third_user_second_nick_name);
        thirdThirdNickName = (TextView)rootView.findViewById(R.id.rank_third_user_third_nick_name);
        thirdLevel = (ImageView)rootView.findViewById(R.id.rank_third_user_level);
        thirdSecondLevel = (ImageView)rootView.findViewById(R.id.rank_third_user_second_level);
        thirdThirdLevel = (ImageView)rootView.findViewById(R.id.rank_third_user_third_level);
        thirdContainer.setOnClickListener(this);

        fourthContainer = rootView.findViewById(R.id.rank_fourth);
        fourthNickName = (TextView)rootView.findViewById(R.id.rank_fourth_user_nick_name);
        fourthSecondNickName = (TextView)rootView.findViewById(R.id.rank_fourth_user_second_nick_name);
        fourthThirdNickName = (TextView)rootView.findViewById(R.id.rank_fourth_user_third_nick_name);
        fourthLevel = (ImageView)rootView.findViewById(R.id.rank_fourth_user_level);
        fourthSecondLevel = (ImageView)rootView.findViewById(R.id.rank_fourth_user_second_level);
        fourthThirdLevel = (ImageView)rootView.findViewById(R.id.rank_fourth_user_third_level);
        fourthContainer.setOnClickListener(this);
    }

    /**
     * Returns nothing. The page is filled only when rankObserver's onAllRanksLoaded runs with the
     * four lists.
     */
    private void requestRankData(){
        LoginManager.getInstance().requestRankList(pageSize,pageSizeValue);
    }

    /**
     * Each panel logs its own statistics event and then opens the ranking list for one
     * RankingListFragment type. Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_img:{
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            }
            // Panel one opens the singer ranking, panel two the request ranking, panel three the
            // fan ranking and panel four the rich ranking.
            case R.id.rank_first:{
                StatisticsUtils.logEvent("rank_rank1_click");
                PageJumper.openRankingList(RankingListFragment.RANK_SINGER);
                break;
            }
            case R.id.rank_second:{
                StatisticsUtils.logEvent("rank_rank2_click");
                PageJumper.openRankingList(RankingListFragment.RANK_REQUEST);
                break;
            }
            case R.id.rank_third:{
                StatisticsUtils.logEvent("rank_rank3_click");
                PageJumper.openRankingList(RankingListFragment.RANK_FAN);
                break;
            }
            case R.id.rank_fourth:{
                StatisticsUtils.logEvent("rank_rank4_click");
                PageJumper.openRankingList(RankingListFragment.RANK_RICH);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Looks up a drawable named "g" plus the level among LevelDrawableRes through EmojiManager;
     * level 12 looks up "g12". A result of 0 or less means no match, and the view keeps whatever
     * it showed.
     */
    public void loadLevelIcon(String levelStr,ImageView imageView){
        int levelResult = EmojiManager.getResourceId("g" + levelStr, this.getActivity(), LevelDrawableRes.class);
        if (levelResult > 0) {
            Drawable bgDrawable = getActivity().getResources().getDrawable(levelResult);
            // Bounds are a third of the intrinsic size with integer division, so a 90 by 45
            // drawable gets bounds of 30 by 15.
            bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth() / 3, bgDrawable.getIntrinsicHeight() / 3);
            imageView.setImageDrawable(bgDrawable);
        }
    }


    /**
     * Same steps as loadLevelIcon but with the "f" prefix, used for the fourth panel's rich
     * levels; level 5 looks up "f5".
     */
    public void loadRichLevelIcon(String levelStr,ImageView imageView){
        int levelResult = EmojiManager.getResourceId("f"+levelStr,this.getActivity(), LevelDrawableRes.class);
        if (levelResult>0){
            Drawable bgDrawable = getActivity().getResources().getDrawable(levelResult);
            bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth() / 3, bgDrawable.getIntrinsicHeight() / 3);
            imageView.setImageDrawable(bgDrawable);
        }
    }

    /**
     * Only onAllRanksLoaded does work. The per-list and failure callbacks are empty, so after a
     * failure the popup stays until onAllRanksLoaded or onDetach dismisses it.
     */
    public class RankDataObserver implements RankListener{

        @Override
        public void onRankList(boolean ret, List<RankInfo> rankList, int rankType, int rankPeriod) {
        }

        @Override
        public void onRankFailed(String text, int rankType, int rankPeriod) {
        }

        /**
         * Dismisses the popup and shows the layout without reading ret, rankType or rankPeriod,
         * then fills each panel from its list. A null or empty list leaves that panel with the
         * layout's own content.
         */
        @Override
        public void onAllRanksLoaded(boolean ret, List<RankInfo> firstList, List<RankInfo> secondList, List<RankInfo> thirdList, List<RankInfo> fourthList, int rankType, int rankPeriod) {
            loadingDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);

            if (firstList != null && firstList.size() > 0) {
                // The loop runs at most four times, with i up to 3, but only indices 0, 1 and 2
                // have branches, so only the first three entries appear. A two-entry list fills
                // rows one and two and leaves row three untouched.
                for (int i = 0; i < firstList.size() && i<=3 ; i++) {
                    RankInfo rankInfo = firstList.get(i);
                    if (i == 0) {
                        // Concatenating with "" turns the int level into decimal text, so 7
                        // becomes "7" and is looked up as "g7".
                        loadLevelIcon(""+rankInfo.getSingerLevel(),firstLevel);
                        firstNickName.setText(rankInfo.getName());
                    } else if(i == 1){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),firstSecondLevel);
                        firstSecondNickName.setText(rankInfo.getName());
                    } else if(i == 2){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),firstThirdLevel);
                        firstThirdNickName.setText(rankInfo.getName());
                    }
                }
            }
            // Second panel: same slot rules as the first, with singer levels.
            if (secondList != null && secondList.size() > 0) {
                for (int i = 0; i < secondList.size() && i<=3 ; i++) {
                    RankInfo rankInfo = secondList.get(i);
                    if (i == 0) {
                        loadLevelIcon(""+rankInfo.getSingerLevel(),secondLevel);
                        secondNickName.setText(rankInfo.getName());
                    } else if(i == 1){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),secondSecondLevel);
                        secondSecondNickName.setText(rankInfo.getName());
                    } else if(i == 2){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),secondThirdLevel);
                        secondThirdNickName.setText(rankInfo.getName());
                    }
                }
            }
            // Third panel: same slot rules, with singer levels.
            if (thirdList != null && thirdList.size() > 0) {
                for (int i = 0; i < thirdList.size() && i<=3 ; i++) {
                    RankInfo rankInfo = thirdList.get(i);
                    if (i == 0) {
                        loadLevelIcon(""+rankInfo.getSingerLevel(),thirdLevel);
                        thirdNickName.setText(rankInfo.getName());
                    } else if(i == 1){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),thirdSecondLevel);
                        thirdSecondNickName.setText(rankInfo.getName());
                    } else if(i == 2){
                        loadLevelIcon(""+rankInfo.getSingerLevel(),thirdThirdLevel);
                        thirdThirdNickName.setText(rankInfo.getName());
                    }
                }
            }
            // Fourth panel: reads getRichLevel and uses the "f" prefix instead of singer levels.
            if (fourthList != null && fourthList.size() > 0) {
                for (int i = 0; i < fourthList.size() && i<=3 ; i++) {
                    RankInfo rankInfo = fourthList.get(i);
                    if (i == 0) {
                        loadRichLevelIcon(""+rankInfo.getRichLevel(),fourthLevel);
                        fourthNickName.setText(rankInfo.getName());
                    } else if(i == 1){
                        loadRichLevelIcon(""+rankInfo.getRichLevel(),fourthSecondLevel);
                        fourthSecondNickName.setText(rankInfo.getName());
                    } else if(i == 2){
                        loadRichLevelIcon(""+rankInfo.getRichLevel(),fourthThirdLevel);
                        fourthThirdNickName.setText(rankInfo.getName());
                    }
                }
            }
        }
    }
}
