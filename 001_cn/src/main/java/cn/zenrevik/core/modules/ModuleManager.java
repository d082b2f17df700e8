package cn.zenrevik.core.modules;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.mod.accompany.AccompanyDownloadManager2;
import cn.zenrevik.mod.accompany.AccompanyPlayer;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.accompany.AccompanyPlaylistApi;
import cn.zenrevik.mod.accompany.AccompanyTrackController;
import cn.zenrevik.mod.accompany.PlayManager;
import cn.zenrevik.mod.accompany.PlaybackManager;
import cn.zenrevik.mod.account.LoginView;
import cn.zenrevik.mod.account.UserInfoMgrImpl;
import cn.zenrevik.mod.audiolive.AudioLivePlayImpl;
import cn.zenrevik.mod.audiolive.AudioLiveService;
import cn.zenrevik.mod.audiolive.LivePlayImpl;
import cn.zenrevik.mod.audiolive.LivePlayListImpl;
import cn.zenrevik.mod.audiolive.LiveVideoService;
import cn.zenrevik.mod.live2.AudioRalteLix;
import cn.zenrevik.mod.live2.LiveRecordApi;
import cn.zenrevik.mod.live2.LiveRecordImpl;
import cn.zenrevik.mod.live2.StickerDownloader;
import cn.zenrevik.mod.live3.RoomDataSource;
import cn.zenrevik.mod.live3.RoomManagerImpl;
import cn.zenrevik.mod.musicholder.MusicHolder;
import cn.zenrevik.mod.musicholder.MusicHolderImpl;
import cn.zenrevik.mod.rank.RankProvider;
import cn.zenrevik.mod.rank.RankProviderImpl;
import cn.zenrevik.mod.search.SearchService;
import cn.zenrevik.mod.search.SearchServiceImpl;
import cn.zenrevik.mod.show.ShowSongManager;
import cn.zenrevik.mod.show.SongRequestApi;
import cn.zenrevik.mod.singer.api.SingerDataManager;

/**
 * 模块管理：每个模块在第一次被取用时创建并登记（见ModuleLifecycle），
 * 之后一直使用同一个实例，直到release()按创建的相反顺序释放全部模块。
 * 模块以它的接口（没有接口的以它的类）为键。
 */
public final class ModuleManager {
    private static final String TAG = "ModuleManager";

    private static final LinkedHashMap<Class<?>, ModuleLifecycle> modules =
            new LinkedHashMap<Class<?>, ModuleLifecycle>();

    private ModuleManager() {
    }

    /** 由接口得到程序中它的实现 */
    private static ModuleLifecycle create(Class<?> key) {
        if (key == LoginView.class) {
            return new UserInfoMgrImpl();
        } else if (key == RoomDataSource.class) {
            return new RoomManagerImpl();
        } else if (key == LiveRecordApi.class) {
            return new LiveRecordImpl();
        } else if (key == AudioLiveService.class) {
            return new LivePlayImpl();
        } else if (key == LiveVideoService.class) {
            return new LivePlayListImpl();
        } else if (key == AudioLivePlayImpl.class) {
            return new AudioLivePlayImpl();
        } else if (key == AudioRalteLix.class) {
            return new AudioRalteLix();
        } else if (key == AccompanyPlayerApi.class) {
            return new AccompanyPlayer();
        } else if (key == AccompanyTrackController.class) {
            return new PlayManager();
        } else if (key == AccompanyPlaylistApi.class) {
            return new PlaybackManager();
        } else if (key == AccompanyDownloadManager2.class) {
            return new AccompanyDownloadManager2();
        } else if (key == SongRequestApi.class) {
            return new ShowSongManager();
        } else if (key == SearchService.class) {
            return new SearchServiceImpl();
        } else if (key == RankProvider.class) {
            return new RankProviderImpl();
        } else if (key == SingerDataManager.class) {
            return new SingerDataManager();
        } else if (key == MusicHolder.class) {
            return new MusicHolderImpl();
        } else if (key == StickerDownloader.class) {
            return new StickerDownloader();
        }
        throw new IllegalArgumentException("no module for " + key.getName());
    }

    /**
     * 取得模块，第一次取用时创建并登记。模块在登记之前就放入表中，
     * 所以登记过程中再次取用同一模块会得到这个实例。
     */
    public static synchronized <T> T getModule(Class<T> key) {
        ModuleLifecycle module = modules.get(key);
        if (module == null) {
            module = create(key);
            modules.put(key, module);
            Logger.d(TAG, "create module " + module.getClass().getName());
            module.onCreate();
            module.register();
            module.registerObserver();
            module.registerObservers();
            module.init();
        }
        return key.cast(module);
    }

    /** 模块是否已经创建 */
    public static synchronized boolean isCreated(Class<?> key) {
        return modules.containsKey(key);
    }

    /** 按创建的相反顺序释放并注销全部模块 */
    public static synchronized void release() {
        ArrayList<ModuleLifecycle> list = new ArrayList<ModuleLifecycle>(modules.values());
        modules.clear();
        for (int i = list.size() - 1; i >= 0; --i) {
            ModuleLifecycle module = list.get(i);
            try {
                module.release();
            } catch (Throwable t) {
                Logger.e(TAG, "release " + module.getClass().getName() + " failed: " + t);
            }
            module.unregister();
            module.unregisterObserver();
            module.unregisterObservers();
            module.onDestroy();
        }
    }

    public static LoginView getUserInfoMgr() {
        return getModule(LoginView.class);
    }

    public static LoginView getUserMgr() {
        return getModule(LoginView.class);
    }

    public static LoginView getUserManager() {
        return getModule(LoginView.class);
    }

    public static LoginView getUserModule() {
        return getModule(LoginView.class);
    }

    public static LoginView getLoginMgr() {
        return getModule(LoginView.class);
    }

    public static RoomDataSource getRoomMgr() {
        return getModule(RoomDataSource.class);
    }

    public static AudioLiveService getLivePlayMgr() {
        return getModule(AudioLiveService.class);
    }

    public static AudioLivePlayImpl getAudioLiveMgr() {
        return getModule(AudioLivePlayImpl.class);
    }

    public static SongRequestApi getSongManager() {
        return getModule(SongRequestApi.class);
    }
}
