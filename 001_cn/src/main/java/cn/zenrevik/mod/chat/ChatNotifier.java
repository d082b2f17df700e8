/*
 * Broadcasts chat, gift list and song-selection events to listeners registered with
 * ObserverManager. Each method wraps its arguments in an anonymous ObserverCallback whose call()
 * invokes the matching method on `ob`. The type argument of each callback must match the listener
 * interface registered under its ObserverType. Chat message, update, notice and clear go to
 * OBSERVER_CHAT_MGR. Gift lists go to two channels, and song events go to OBSERVER_SELECT_SONG.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.event.SearchListener;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ChatNotifier {
	/**
	 * The parameter is final so the anonymous callback can capture it. Every listener receives the
	 * same JSONObject instance.
	 */
	public static void notifyChatMessage(final JSONObject json) {
		ObserverManager.postNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverManager.ObserverCallback<JsonListener>() {
			
			@Override
			public void call() {
				ob.onChatMessage(json);
			}
		});
	}
	/**
	 * Posts the same list instance to room-input PlumeListeners and to UserInfoListeners. A
	 * listener that mutates the list changes what the other channel sees.
	 */
	public static void notifyGiftList(final ArrayList<Plume> plumes) {
		ObserverManager.postNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
			
			@Override
			public void call() {
				ob.onPlumeList(plumes);
			}
		});
		
		ObserverManager.postNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
			
			@Override
			public void call() {
				ob.onPlumeList(plumes);
			}
		});
	}
	public static void notifyChatUpdate(final JSONObject json){
		ObserverManager.postNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverManager.ObserverCallback<JsonListener>() {
			
			@Override
			public void call() {
				ob.onChatUpdate(json);
			}
		});
	}
	public static void notifyChatNotice(final JSONObject json){
		ObserverManager.postNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverManager.ObserverCallback<JsonListener>() {
			
			@Override
			public void call() {
				ob.onChatNotice(json);
			}
		});
	}
	/**
	 * No payload is passed; listeners decide what clearing means.
	 */
	public static void notifyChatClear() {
		ObserverManager.postNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverManager.ObserverCallback<JsonListener>() {
			@Override
			public void call() {
				ob.onChatClear();
			}
		});
	}

	public static void notifySelectSong(final JSONObject json) {
		ObserverManager.postNotify(ObserverType.OBSERVER_SELECT_SONG, new ObserverManager.ObserverCallback<SearchListener>() {
			@Override
			public void call() {
				ob.onSelectSong(json);
			}
		});
	}

	/**
	 * succ and song are passed through unchanged; this method does not check song.
	 */
	public static void notifySongSelected(final boolean succ, final Song song) {
		ObserverManager.postNotify(ObserverType.OBSERVER_SELECT_SONG, new ObserverManager.ObserverCallback<SearchListener>() {
			@Override
			public void call() {
				ob.onSongSelected(succ, song);
			}
		});
	}
}
