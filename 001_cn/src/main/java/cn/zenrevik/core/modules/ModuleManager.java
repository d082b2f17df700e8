/*
 * Lazily creates module singletons by reflection from a static map of interface names to class
 * names, caches them in insertion order, and tears them all down in reverse. getModule runs the
 * full ModuleLifecycle start sequence once per instance, and several interfaces share one instance
 * when they map to the same class. release empties the cache, so later getModule calls start from
 * scratch. Every method that touches the cache is synchronized on the class. The typed getters at
 * the end are thin wrappers over getModule.
 */
package cn.zenrevik.core.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.core.modulemgr.BillMgr;
import cn.zenrevik.core.modulemgr.GuardMgr;
import cn.zenrevik.core.modulemgr.RoomTimeMgr;
import cn.zenrevik.core.manager.AudioLiveMgr;
import cn.zenrevik.core.manager.ChatMgr;
import cn.zenrevik.core.manager.MicListMgr;
import cn.zenrevik.core.manager.LivePlayMgr;
import cn.zenrevik.core.manager.RoomMgr;
import cn.zenrevik.core.manager.SongMgr;
import cn.zenrevik.core.manager.UserInfoMgr;

/**
 * 模块管理：每个模块在第一次被取用时创建并登记（见ModuleLifecycle），
 * 之后一直使用同一个实例，直到release()按创建的相反顺序释放全部模块。
 * 模块以它的接口为键，实现类登记在IMPLEMENTATIONS中，按类名创建，
 * 所以这里只依赖接口，不依赖各个实现。
 */
public final class ModuleManager {
    private static final String TAG = "ModuleManager";

    /** 接口 -> 程序中它的实现 */
    private static final HashMap<String, String> IMPLEMENTATIONS = new HashMap<String, String>();

    static {
        // Keys are Class.getName() strings; an entry may map a concrete class to itself, as here,
        // when it has no separate interface.
        IMPLEMENTATIONS.put("cn.zenrevik.mod.audiolive.AudioMgr", "cn.zenrevik.mod.audiolive.AudioMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.musicholder.MusicHolder", "cn.zenrevik.mod.musicholder.MusicHolderImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.modulemgr.RoomTimeMgr", "cn.zenrevik.mod.live3.RoomTimeMgrImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.modulemgr.GuardMgr", "cn.zenrevik.mod.live3.GuardMgrImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.modulemgr.BillMgr", "cn.zenrevik.mod.account.BillMgrImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.UserInfoMgr", "cn.zenrevik.mod.account.UserInfoMgrImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.RoomMgr", "cn.zenrevik.mod.live3.RoomManagerImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.GiftStore", "cn.zenrevik.ui.chat.gift.GiftDataManager");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.ChatMgr", "cn.zenrevik.mod.chat.ChatMgrImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.LivePlayMgr", "cn.zenrevik.mod.audiolive.LivePlayImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.PreviewMgr", "cn.zenrevik.mod.audiolive.LivePlayListImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.LiveRecordMgr", "cn.zenrevik.mod.live2.LiveRecordImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AccompanyMgr", "cn.zenrevik.mod.accompany.AccompanyPlayer");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AccompanyDownloadMgr", "cn.zenrevik.mod.accompany.AccompanyDownloadManager2");
        // AudioRalteLix backs seven keys in this map: AudioCaptureMgr, MicHostMgr, AudioRecorder,
        // LiveSession, AudioEngineMgr, AudioShowMgr and AudioLiveMgr$HostSide. While it is cached,
        // getModule gives all of them the one instance created first.
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioCaptureMgr", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.MicHostMgr", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioRecorder", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.LiveSession", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioEngineMgr", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioShowMgr", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.LinkMicMgr", "cn.zenrevik.mod.live2.LinkMic");
        // AudioLivePlayImpl likewise backs both MicClientMgr and AudioLiveMgr$ListenerSide with
        // one shared instance.
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.MicClientMgr", "cn.zenrevik.mod.audiolive.AudioLivePlayImpl");
        // Nested interfaces are keyed with '$' because that is what Class.getName() returns for
        // them; a dot here would make lookups for that key fail with IllegalArgumentException.
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioLiveMgr$HostSide", "cn.zenrevik.mod.live2.AudioRalteLix");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AudioLiveMgr$ListenerSide", "cn.zenrevik.mod.audiolive.AudioLivePlayImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.MicListMgr", "cn.zenrevik.core.manager.MicListMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.MusicPlayer", "cn.zenrevik.mod.accompany.PlayManager");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.PlayHistoryMgr", "cn.zenrevik.mod.accompany.PlayHistory");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.accompany.AccompanyPlaylistApi", "cn.zenrevik.mod.accompany.PlaybackManager");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.PlaybackMgr", "cn.zenrevik.mod.playback.PlayBackController");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.SongMgr", "cn.zenrevik.mod.show.ShowSongManager");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.search.SearchService", "cn.zenrevik.mod.search.SearchServiceImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.rank.RankProvider", "cn.zenrevik.mod.rank.RankProviderImpl");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.singer.api.FollowView", "cn.zenrevik.mod.singer.api.SingerDataManager");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.loader.HallContract", "cn.zenrevik.mod.loader.HallPresenter");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.live2.StickerDownloader", "cn.zenrevik.mod.live2.StickerDownloader");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.lyric.LyricMgr", "cn.zenrevik.mod.lyric.LyricMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.PublishMgr", "cn.zenrevik.core.manager.PublishMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.PermissionState", "cn.zenrevik.core.manager.PermissionState");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.RefreshFlagMgr", "cn.zenrevik.core.manager.RefreshFlagMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.player.VideoPlayerMgr", "cn.zenrevik.player.VideoPlayerMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.core.manager.AppMgr", "cn.zenrevik.core.manager.AppMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.loader.EventMgr", "cn.zenrevik.mod.loader.EventMgr");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.show.SongLibraryManager", "cn.zenrevik.mod.show.SongLibraryManager");
        IMPLEMENTATIONS.put("cn.zenrevik.mod.accompany.DownloadMgr", "cn.zenrevik.mod.accompany.DownloadMgr");
    }

    /**
     * Keyed by the requested interface Class; insertion order is what release reverses. A shared
     * instance appears once for each key it was requested under.
     */
    private static final LinkedHashMap<Class<?>, ModuleLifecycle> modules =
            new LinkedHashMap<Class<?>, ModuleLifecycle>();

    private ModuleManager() {
    }

    /** 创建key的实现 */
    private static ModuleLifecycle create(Class<?> key) {
        // Only mapped keys can be created; an unmapped key fails at once with
        // IllegalArgumentException naming it.
        String impl = IMPLEMENTATIONS.get(key.getName());
        if (impl == null) {
            throw new IllegalArgumentException("no module for " + key.getName());
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor; the cast throws
            // ClassCastException, which is not caught here, if the class does not implement
            // ModuleLifecycle.
            Object module = Class.forName(impl).newInstance();
            return (ModuleLifecycle) module;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("module " + impl + " is not in this build", e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("cannot create module " + impl, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot create module " + impl, e);
        }
    }

    /**
     * 取得模块，第一次取用时创建并登记。模块在登记之前就放入表中，
     * 所以登记过程中再次取用同一模块会得到这个实例。
     */
    public static synchronized <T> T getModule(Class<T> key) {
        // A cache hit returns at once without running any lifecycle step again.
        ModuleLifecycle module = modules.get(key);
        if (module == null) {
            // 一个实现可以登记在几个接口下，这些接口共用同一个实例
            String impl = IMPLEMENTATIONS.get(key.getName());
            // Example: after getModule(MicHostMgr.class) has built AudioRalteLix,
            // getModule(AudioRecorder.class) finds it here by class name, stores it under the new
            // key and returns it without a second onCreate or init. If impl is null, nothing
            // matches and create throws.
            for (ModuleLifecycle created : modules.values()) {
                if (created.getClass().getName().equals(impl)) {
                    modules.put(key, created);
                    return key.cast(created);
                }
            }
            module = create(key);
            modules.put(key, module);
            Logger.d(TAG, "create module " + module.getClass().getName());
            // The steps follow the ModuleLifecycle start order; an exception from any step
            // propagates to the caller, and the instance stays cached.
            module.onCreate();
            module.register();
            module.registerObserver();
            module.registerObservers();
            module.init();
            module.onResume();
        }
        return key.cast(module);
    }

    /** 模块是否已经创建 */
    public static synchronized boolean isCreated(Class<?> key) {
        return modules.containsKey(key);
    }

    /** 按创建的相反顺序释放并注销全部模块 */
    public static synchronized void release() {
        // Collapses shared instances so each object is torn down once, at the position of the key
        // it was first stored under.
        ArrayList<ModuleLifecycle> list = new ArrayList<ModuleLifecycle>();
        for (ModuleLifecycle module : modules.values()) {
            if (!list.contains(module)) {
                list.add(module);
            }
        }
        // Emptied before any callback runs, so isCreated reports false during teardown and a
        // getModule call from a callback builds a fresh instance.
        modules.clear();
        // Walks backwards so the newest module goes first: modules created A, B, C are torn down
        // C, B, A.
        for (int i = list.size() - 1; i >= 0; --i) {
            ModuleLifecycle module = list.get(i);
            // A throw from onPause or release is logged, the module still goes through unregister
            // and onDestroy, and the loop goes on to the next module.
            try {
                module.onPause();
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

    /**
     * This getter and the next four are aliases that return the same cached UserInfoMgr.
     */
    public static UserInfoMgr getUserInfoMgr() {
        return getModule(UserInfoMgr.class);
    }

    public static UserInfoMgr getUserMgr() {
        return getModule(UserInfoMgr.class);
    }

    public static UserInfoMgr getUserManager() {
        return getModule(UserInfoMgr.class);
    }

    public static UserInfoMgr getUserModule() {
        return getModule(UserInfoMgr.class);
    }

    public static UserInfoMgr getLoginMgr() {
        return getModule(UserInfoMgr.class);
    }

    public static ChatMgr getChatMgr() {
        return getModule(ChatMgr.class);
    }

    public static LivePlayMgr getLivePlayMgr() {
        return getModule(LivePlayMgr.class);
    }

    public static RoomMgr getRoomMgr() {
        return getModule(RoomMgr.class);
    }

    /** 电台连麦：主播一方和听众一方 */
    public static AudioLiveMgr getAudioLiveMgr() {
        // Fetches the host side, the listener side and MicListMgr in that order, creating any not
        // yet cached; per the map the two sides share their instances with MicHostMgr and
        // MicClientMgr.
        return AudioLiveMgr.with(getModule(AudioLiveMgr.HostSide.class), getModule(AudioLiveMgr.ListenerSide.class),
                getModule(MicListMgr.class));
    }

    public static SongMgr getSongManager() {
        return getModule(SongMgr.class);
    }

    public static RoomTimeMgr getRoomTimeMgr() {
        return getModule(RoomTimeMgr.class);
    }

    public static GuardMgr getGuardMgr() {
        return getModule(GuardMgr.class);
    }

    public static BillMgr getBillMgr() {
        return getModule(BillMgr.class);
    }
}
