/*
 * Holds the process-wide state of the current live room as a singleton: room info, the audience
 * list with an id index, gift catalogues, bag gifts, badges and a server-clock offset. Callers
 * push data in through setters and incremental update methods and read it back through mostly
 * synchronized getters. setRoomInfo fixes the clock offset on its first call and rebuilds the
 * active gifts, which has an effect only once setGifData has supplied gifsByType. The user update
 * methods change userList and userById together; gifsById and activeGifsByType are derived from
 * gifsByType.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager {
	static RoomManager instance = new RoomManager();
	
	public static RoomManager getInstance() {
		return instance;
	}
	
	/**
	 * Local seconds minus server seconds. 0 means unset, so an offset that comes out as exactly 0
	 * is computed again on the next setRoomInfo.
	 */
	long timeOffset = 0;
	long serverTime = 0;
	RoomInfo roomInfo;
	ArrayList<UserInfo> userList;
	ArrayList<UserInfo> extraUserList;
	HashMap<String, UserInfo> userById;
	HashMap<Integer, ArrayList<GifInfo>> gifsByType;
	/**
	 * Maps each type to its gifts that are shown and inside their time window. Types with no such
	 * gift are absent.
	 */
	HashMap<Integer, ArrayList<GifInfo>> activeGifsByType;
	HashMap<Integer, GifInfo> gifsById;
	private ArrayList<GifInfo> allGifs;
	private ArrayList<String> gifCategories;
	private HashMap<Integer, GifInfo> allGifsById;
	ArrayList<GifInfo> bagGifs;
	
	private HashMap<String, BadgeInfo> badges;
	
	public RoomInfo getRoomInfo() {
		return roomInfo;
	}
	
	public synchronized void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		// Only the first call sets the offset, so later room refreshes do not shift the clock. For
		// example, local 1000 and server 990 give an offset of 10.
		if(timeOffset == 0L) {
			serverTime = roomInfo.getSystm();
			timeOffset = System.currentTimeMillis() / 1000 - serverTime;
		}
		
		if(roomInfo != null) {
			refreshActiveGifs();
		}
	}
	
	/**
	 * Estimated server time in seconds. For example, local 2000 with an offset of 10 gives 1990.
	 */
	public long getCurrentTime() {
		if(timeOffset == 0L) {
			return System.currentTimeMillis() / 1000;
		}else {
			return System.currentTimeMillis() / 1000 - timeOffset;
		}
	}
	
	/**
	 * Rebuilds both derived maps from gifsByType. gifsById takes the gifts whose getGif is "1". A
	 * gift is active when its show flag is not "0" and starttm <= now <= endtm, so with now at 500
	 * a window of 400..600 counts and 501..600 does not. When gifsByType is null, the old derived
	 * maps are left unchanged.
	 */
	public synchronized void refreshActiveGifs() {
		if(gifsByType != null) {
			activeGifsByType = new HashMap<Integer, ArrayList<GifInfo>>();
			if(gifsById== null) {
				gifsById = new HashMap<Integer, GifInfo>();
			}else {
				gifsById.clear();
			}
			long current = getCurrentTime();
			for(Map.Entry<Integer, ArrayList<GifInfo>> e : gifsByType.entrySet()) {
				ArrayList<GifInfo> allList = e.getValue();
				if(allList != null) {
					ArrayList<GifInfo> activeList = new ArrayList<GifInfo>();
					for(GifInfo g : allList) {
						if(g != null && "1".equals(g.getGif())) {
							gifsById.put(g.getId(), g);
						}
						if(g != null && !"0".equals(g.getShow())) {
							if(g.getStarttm() <= current && g.getEndtm() >= current) {
								activeList.add(g);
							}
						}
					}
					if(!CollectionUtil.isEmpty(activeList)) {
						activeGifsByType.put(e.getKey(), activeList);
					}
				}
			}
		}
	}
	
	/**
	 * Returns a new list of users whose onlinestatus is "1" or whose role is "11". It returns
	 * null, not an empty list, when no user list has been set.
	 */
	public synchronized ArrayList<UserInfo> getOnlineUsers(){
		ArrayList<UserInfo> onlineList = new ArrayList<UserInfo>();
		if(userList != null) {
			for(UserInfo u : userList) {
				if("1".equals(u.getOnlinestatus()) || "11".equals(u.getRole())) {
					onlineList.add(u);
				}
			}
		}else {
			onlineList = null;
		}
		return onlineList;
	}
	
	/**
	 * Returns a shallow copy of the list, or null when the list is unset or empty.
	 */
	public synchronized ArrayList<UserInfo> getAllUsers(){
		ArrayList<UserInfo> allList = new ArrayList<UserInfo>();
		if(userList == null || userList.size() == 0) {
			allList = null; 
		}else {
			allList.addAll(userList);
		}
		return allList;
	}
	
	/**
	 * Stores the caller's list itself and rebuilds userById from it; a null list leaves the index
	 * as it was. A user whose id matches the room singer passes its chatid to the singer object.
	 * With no singer known, ids are compared with "@@@" instead.
	 */
	public synchronized void setUserList(ArrayList<UserInfo> userList) {
		this.userList = userList;
		if(this.userList != null) {
			if(userById != null) {
				userById.clear();
			}
			userById = new HashMap<String, UserInfo>();
			String singerId = "@@@";
			UserInfo singer = null;
			if(roomInfo != null && roomInfo.getSingerInfo() != null) {
				singer = roomInfo.getSingerInfo();
				singerId = singer.getId();
			}
			for(UserInfo u : userList) {
				if(singerId.equals(u.getId())) {
					singer.setChatid(u.getChatid());
				}
				userById.put(u.getId(), u);
			}
		}
	}
	
	public synchronized UserInfo getUserById(String id) {
		return userById != null && StringUtils.isNotEmpty(id) ? userById.get(id) : null;
	}
	
	/**
	 * Applies an incremental update, and only after setUserList has run. It proceeds when refresh
	 * is set or the room's live method is unknown or not "3". First it removes the listed users of
	 * the first type "2" block whose onlinestatus is "1", which is also the default when absent.
	 * Then it prepends the users of the first type "1" block that are not already indexed. A JSON
	 * error stops the work but keeps the changes made so far.
	 */
	public synchronized void onUserListUpdate(JSONObject ja, boolean refresh) {
		if((refresh || roomInfo == null || roomInfo.getLiveInfo() == null || !"3".equals(roomInfo.getLiveInfo().getMethod()))
				&& ja != null && userList != null){
			try {
				JSONArray userListWrite = ja.getJSONArray("userlist");
				JSONObject e = null;
				// 从用户列表中移除 type 为 2 的用户
				for (int j = 0; j < userListWrite.length(); j++) {
					e = userListWrite.getJSONObject(j);
					if (e.has("user") && e.has("type") && "2".equals(e.getString("type"))) {
						JSONArray userList = e.getJSONArray("user");
						for (int k = 0; k < userList.length(); k++) {
							JSONObject u = userList.getJSONObject(k);
							if ("1".equals(u.optString("onlinestatus",
									"1"))) {
								UserInfo user = UserInfo.fromJS(u);
								// The break right after remove stops the for-each before its
								// iterator can advance over the changed list.
								for (UserInfo _u : this.userList) {
									if (_u.getId().equals(user.getId())) {
										this.userList.remove(_u);
										userById.remove(_u.getId());
										break;
									}
								}
							}
						}
						break;
					}
				}

				// 将新进入的用户加入用户列表
				for (int j = 0; j < userListWrite.length(); j++) {
					e = userListWrite.getJSONObject(j);
					if (e.has("user") && e.has("type") && "1".equals(e.getString("type"))) {
						JSONArray userListEnter = e.getJSONArray("user");
						for (int k = 0; k < userListEnter.length(); k++) {
							JSONObject u = userListEnter.getJSONObject(k);
							if ("1".equals(u.optString("onlinestatus",
									"1"))) {
								UserInfo user = UserInfo.fromJS(u);
								if(!userById.containsKey(user.getId())) {
									userList.add(0, user);
									userById.put(user.getId(), user);
								}
							}
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles the first element of the user array as the entering user. When the singer is known,
	 * the method copies the role and ids into finals and posts a check to ObserverManager. That
	 * check fires notifyRoomEvent(SUCCESS, singerId, 1) when the entering user is the logged-in
	 * user with role "12" and hasfav is "1". The user then replaces an entry with the same id and
	 * moves to the end of the list.
	 */
	public synchronized void onUserEnter(JSONObject userEnter) {
		if(userEnter != null && userList != null) {
			try {
				JSONArray userListEnter = userEnter.getJSONArray("user");
				JSONObject u = userListEnter.getJSONObject(0);
				if("1".equals(u.optString("onlinestatus", "1"))) {
					UserInfo user = UserInfo.fromJS(u);
					if(roomInfo != null && roomInfo.getSingerInfo() != null && user != null) {
						final String userRole = user.getRole();
						final String singerId = roomInfo.getSingerInfo().getId();
						final String hasfav = roomInfo.getSingerInfo().getHasfav();
						final String userId = user.getId();
						ObserverManager.post(new ObserverManager.EventCallback() {
							@Override
							public void call() {
								LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
								String myUserId = null;
								if(loginInfo != null) {
									myUserId = loginInfo.getId();
								}
								
								if (StringUtils.isNotEmpty(myUserId) && StringUtils.isNotEmpty(userId)
										&& StringUtils.isEqual(userId, myUserId)
										&& StringUtils.isNotEmpty(userRole)
										&& StringUtils.isEqual("12", userRole)
										&& StringUtils.isNotEmpty(singerId)
										&& StringUtils.isNotEmpty(hasfav)
										&& StringUtils.isEqual("1", hasfav)) {
									RoomNotifier.notifyRoomEvent(LoadResult.SUCCESS, singerId, 1, null);
								}
							}
						});
					}
					// 只替换已在列表中的用户
					for (UserInfo _u : this.userList) {
						if (_u.getId().equals(user.getId())) {
								this.userList.remove(_u);
								userById.remove(_u.getId());
								this.userList.add(user);
								userById.put(user.getId(), user);
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies each non-empty chatid onto the user with the matching id, in both the list and the
	 * index. Entries whose id or chatid is empty are skipped.
	 */
	public synchronized void updateChatIds(JSONObject chatids) {
		if(chatids != null && userList != null) {
			try {
				JSONArray ja = chatids.optJSONArray("user");
				JSONObject e = null;
				String id = null;
				String chatid = null;
				for(int i = 0 ; i < ja.length() ; i++) {
					e = ja.getJSONObject(i);
					id = e.optString("id");
					chatid = e.optString("chatid");
					if(StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(chatid)) {
						for(UserInfo user : userList) {
							if(id.equals(user.getId())) {
								user.setChatid(chatid);
								break;
							}
						}
						UserInfo user = userById.get(id);
						if(user != null) {
							user.setChatid(chatid);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns a copy, so callers can change it without touching the stored list.
	 */
	public synchronized ArrayList<UserInfo> getExtraUsers() {
        return new ArrayList<UserInfo>(this.extraUserList);
	}

	public synchronized void setExtraUsers(final ArrayList<UserInfo> mExtraUserList) {
		this.extraUserList = mExtraUserList;
	}

	/**
	 * Replaces the gift map even with null, but keeps the earlier categories when cats is null or
	 * empty. getActiveGifsByType rebuilds only while no active map exists, so new data takes
	 * effect after refreshActiveGifs or setRoomInfo.
	 */
	public synchronized void setGifData(HashMap<Integer, ArrayList<GifInfo>> gifs, ArrayList<String> cats) {
		this.gifsByType = gifs;
		if(cats != null && cats.size() > 0) {
			this.gifCategories = cats;
		}
	}

	/**
	 * Rebuilds the id index from a non-empty list. A null or empty list still replaces allGifs but
	 * leaves the old index in place.
	 */
	public synchronized void setAllGifs(ArrayList<GifInfo> allGifs) {
		this.allGifs = allGifs;
		if(allGifs != null && allGifs.size() > 0) {
			if(allGifsById == null) {
				allGifsById = new HashMap<Integer, GifInfo>();
			}
			allGifsById.clear();
			for(GifInfo g : allGifs) {
				allGifsById.put(g.getId(), g);
			}
		}
	}

	/**
	 * Adds a gift whose id is not yet indexed. Gifts with an id of 0 or less go into the list but
	 * never into the index, so the same gift can be added again.
	 */
	public synchronized void addGif(GifInfo g) {
		if(g != null) {
			int id = g.getId();
			if(allGifsById != null && allGifsById.containsKey(id)) {
				// ignore
			}else {
				
				if(allGifs != null) {
					allGifs.add(g);
				}
				if(allGifsById != null && id > 0) {
					allGifsById.put(id, g);
				}
			}
		}
		
	}
	
	public synchronized HashMap<Integer, ArrayList<GifInfo>> getGifsByType() {
		return this.gifsByType != null ? this.gifsByType : null;
	}

	public synchronized ArrayList<GifInfo> getAllGifs() {
		return this.allGifs;
	}

	public synchronized HashMap<Integer, ArrayList<GifInfo>> getActiveGifsByType() {
		if(activeGifsByType == null && gifsByType != null && roomInfo != null) {
			refreshActiveGifs();
		}
		return activeGifsByType;
	}
	
	public synchronized ArrayList<String> getGifCategories(){
		return gifCategories;
	}

	/**
	 * Rebuilds the derived maps whenever gifsById is empty. If no gift has getGif "1", that
	 * rebuild happens on every call.
	 */
	public synchronized boolean hasGift(int giftId) {
		if(gifsById == null || gifsById.size() <= 0) {
			refreshActiveGifs();
		}
		return gifsById != null ? gifsById.containsKey(giftId) : false;
	}

	public synchronized boolean containsGif(int giftId) {
		return allGifsById != null?allGifsById.containsKey(giftId) : false;
	}
	
	public synchronized GifInfo getGifById(int giftId) {
		return allGifsById != null ? allGifsById.get(giftId) : null;
	}
	
	/**
	 * Returns the first gift with this id, in map iteration order. If ids 60 or 91 are not found,
	 * it builds a placeholder with a fixed name. Whenever gifsByType is null, the result is null.
	 */
	public synchronized GifInfo getGifOrDefault(int giftId) {
		if(gifsByType != null) {
			for(Map.Entry<Integer, ArrayList<GifInfo>> e : gifsByType.entrySet()) {
				ArrayList<GifInfo> l = e.getValue();
				if(l != null) {
					for(GifInfo g : l) {
						if(giftId == g.getId()) {
							return g;
						}
					}	
				}
			}
			if(giftId == 60) {
				GifInfo defaultGift = new GifInfo();
				defaultGift.setName("羽毛");
				defaultGift.setId(60);
				return defaultGift;
			}else if(giftId == 91) {
				GifInfo defaultGift = new GifInfo();
				defaultGift.setName("金羽毛");
				defaultGift.setId(91);
				return defaultGift;
			}
		}
		return null;
	}
	
	/**
	 * Removes entries with a count of 0 or less from the stored list in place before returning it.
	 * The i-- revisits the slot that the next element shifted into.
	 */
	public synchronized ArrayList<GifInfo> getBagGifs() {
		if(bagGifs != null) {
			for(int i = 0 ; i < bagGifs.size(); i++) {
				if(bagGifs.get(i).getCnt() <= 0) {
					bagGifs.remove(i);
					i--;
				}
			}
		}
		return bagGifs;
	}

	public synchronized void setBagGifs(ArrayList<GifInfo> gifs) {
		this.bagGifs = gifs;
	}

    public void setBadges(HashMap<String, BadgeInfo> badges) {
		this.badges = badges;
    }

	/**
	 * Builds a badge image URL from imgurl, using the task path when taskId is positive. Returns
	 * null when the uid has no badge or the badge has no image name.
	 */
	public String getBadgeUrl(String uid) {
		String url = null;
		if(badges != null && StringUtils.isNotEmpty(uid)) {
			BadgeInfo b = badges.get(uid);
			if(b != null) {
				String imgUrl = b.getImgurl();
				if(StringUtils.isNotEmpty(imgUrl)) {
					if(b.getTaskId() > 0) {
						url = "http://img.example/live/badge/task/light/" + imgUrl; 
					}else {
						url = "http://img.example/live/badge/" + imgUrl;
					}
				}
			}
		}
		return url;
	}
	
	
}
