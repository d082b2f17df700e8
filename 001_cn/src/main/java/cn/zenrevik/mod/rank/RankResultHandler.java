/*
 * Turns a ranking response body into RankInfo lists and reports them to OBSERVER_RANK listeners.
 * onResponse decodes network bytes and passes them to parseResponse, which RankProviderImpl also
 * calls with cached bodies. parseResponse picks the JSON layout by rankType, requires a stat of
 * 200 and dispatches onRankFailed on bad input. Type 5 reports four lists through
 * onAllRanksLoaded; other types report one list through onRankList. Successful single-list network
 * bodies are stored in QUKU_CACHE under the key the provider reads, and the shared RankRequest is
 * marked stopped.
 */
package cn.zenrevik.mod.rank;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankResultHandler {
	/**
	 * Shared with RankProviderImpl; parseResponse stops it after a single-list result, and
	 * onResponse drops responses once it is finished.
	 */
	private RankRequest request = null;
    private static final String TAG = "RankResultHandler";
    /**
     * Chooses the JSON layout in parseResponse and is echoed, with rankPeriod, in every observer
     * callback.
     */
    private int rankType = 0;
    private int rankPeriod = 0;

    public RankResultHandler(int rankType, int rankPeriod, RankRequest request) {
		super();
		this.rankType = rankType;
		this.rankPeriod = rankPeriod;
		// The request is held by reference, so the provider's caller sees the stop made here.
		this.request = request;
	}
    
    /**
     * Returns the same RankRequest passed to the constructor.
     */
    public RankRequest getResponse() {
        return request;
    }

    /**
     * islocalfetch is true for bodies read from the cache, which are then not written back. Each
     * failure path dispatches onRankFailed with code error and returns without touching the
     * request.
     */
    public void parseResponse(String body, boolean islocalfetch) {
        final String bodyString = body;
    	// A null body fails at once, before any layout is chosen.
    	if (null == bodyString) {
    	    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                @Override
                public void call() {
                    ob.onRankFailed("error", rankType, rankPeriod);
                }
            });
    	    return;
    	}
        // Filled by types 1, 2, 3, 4, 6 and 7. Type 5 returns on its own. Any other type leaves
        // the list empty, still reports success with no entries and, for network bodies, caches
        // the body.
        List<RankInfo> rankList = new ArrayList<RankInfo>();
		if (rankType == 6) {
			try {
				JSONObject jsonobject = new JSONObject(bodyString);
				// The array is read before stat is checked, so a body lacking week throws
				// JSONException and fails through the catch instead of the stat branch; observers
				// get the same callback either way.
				JSONArray jsonarray = jsonobject.getJSONArray("week");
				String stat = jsonobject.optString("stat", "");
				// Only a stat of exactly "200" counts as success. A missing stat defaults to "",
				// which therefore counts as failure.
				if (!"200".equals(stat)) {
				    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
		                @Override
		                public void call() {
		                    ob.onRankFailed("error", rankType, rankPeriod);
		                }
		            });
				    return;
				} else {
					// Each array element becomes one RankInfo in array order; a non-object element
					// throws JSONException and fails the whole list.
					for (int j = 0; j < jsonarray.length(); j++) {
						RankInfo rankinfo = new RankInfo();
						JSONObject tmpObject = jsonarray.getJSONObject(j);
						String tmpStr = "";
						tmpStr = tmpObject.optString("uid", "");
						// A field is parsed only when present, non-empty and accepted by
						// StringUtils.isNumeric; otherwise its setter is skipped and the RankInfo
						// keeps its initial value.
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setUid(Integer.parseInt(tmpStr));
						}
						rankinfo.setGname(tmpObject.optString("gname", ""));

						tmpStr = tmpObject.optString("gid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setGid(Integer.parseInt(tmpStr));
						}
						// These entries carry no picture field, so the image URL is built from the
						// gid read above; this must stay after setGid.
						rankinfo.setPic(buildPicUrl(rankinfo.getGid()) + "");

						tmpStr = tmpObject.optString("cnt", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setCnt(Integer.parseInt(tmpStr));
						}
						tmpStr = tmpObject.optString("singerLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
						}
						// The display name comes from uname in this layout, not name.
						rankinfo.setName(tmpObject.optString("uname", ""));

						rankList.add(rankinfo);
					}
				}
			} catch (JSONException e) {
			    // Malformed JSON, a missing week array or a non-object element all end here with
			    // the same error callback.
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
	                @Override
	                public void call() {
	                    ob.onRankFailed("error", rankType, rankPeriod);
	                }
	            });
				return;
			}
		} else if (rankType == 7) {
			try {
				JSONObject jsonobject = new JSONObject(bodyString);
				// Same entry mapping as type 6, read from lastweek instead of week.
				JSONArray jsonarray = jsonobject.getJSONArray("lastweek");
				String stat = jsonobject.optString("stat", "");
				if (!"200".equals(stat)) {
				    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                        @Override
                        public void call() {
                            ob.onRankFailed("error", rankType, rankPeriod);
                        }
                    });
				    return;
				} else {
					for (int j = 0; j < jsonarray.length(); j++) {
						RankInfo rankinfo = new RankInfo();
						JSONObject childObj = jsonarray.getJSONObject(j);
						String tmpStr = "";
						tmpStr = childObj.optString("uid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setUid(Integer.parseInt(tmpStr));
						}
						rankinfo.setGname(childObj.optString("gname", ""));

						tmpStr = childObj.optString("gid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setGid(Integer.parseInt(tmpStr));
						}
						rankinfo.setPic(buildPicUrl(rankinfo.getGid()) + "");

						tmpStr = childObj.optString("cnt", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setCnt(Integer.parseInt(tmpStr));
						}
						tmpStr = childObj.optString("singerLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
						}
						rankinfo.setName(childObj.optString("uname", ""));

						rankList.add(rankinfo);
					}
				}
			} catch (JSONException e) {
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                    @Override
                    public void call() {
                        ob.onRankFailed("error", rankType, rankPeriod);
                    }
                });            
				return;
			}
		} else if (rankType == 1 || rankType == 2) {
			try {
				final JSONObject jsonobject = new JSONObject(bodyString);
				// Entries map roomid, uid, richLevel, avatar, singerLevel, onlinecnt as the count
				// and name, the same fields parseRankInfo reads.
				JSONArray jsonarray = jsonobject.getJSONArray("data");
				String stat = jsonobject.optString("stat", "");
				if (!"200".equals(stat)) {
				    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                        @Override
                        public void call() {
                            ob.onRankFailed("error", rankType, rankPeriod);
                        }
                    });
				    return;
				} else {
					for (int i = 0; i < jsonarray.length(); i++) {
						RankInfo rankinfo = new RankInfo();
						JSONObject tmpObject = jsonarray.getJSONObject(i);
						String tmpStr = "";
						tmpStr = tmpObject.optString("roomid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setRoomId(Integer.parseInt(tmpStr));
						}
						tmpStr = tmpObject.optString("uid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setUid(Integer.parseInt(tmpStr));
						}
						tmpStr = tmpObject.optString("richLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setRichLevel(Integer.parseInt(tmpStr));
						}
						// The avatar string is stored as given, empty when missing.
						rankinfo.setPic(tmpObject.optString("avatar", ""));

						tmpStr = tmpObject.optString("singerLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("onlinecnt", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setCnt(Integer.parseInt(tmpStr));
						}
						rankinfo.setName(tmpObject.optString("name", ""));

						rankList.add(rankinfo);
					}
				}

			} catch (JSONException e) {
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                    @Override
                    public void call() {
                        ob.onRankFailed("error", rankType, rankPeriod);
                    }
                });
				return;
			}

		} else if (rankType == 3) {
			HashMap<String, String> result = new HashMap<String, String>();
			try {
			    final JSONObject jsonobject = new JSONObject(bodyString);
				String stat = jsonobject.optString("stat", "");
				if (!"200".equals(stat)) {
					ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
	                    @Override
	                    public void call() {
	                        ob.onRankFailed("error", rankType, rankPeriod);
	                    }
	                });
					return;
				} else {
					String tmp = "";
					// The array name follows the period: 1 day, 2 week, 3 month, 4 super. Any
					// other period leaves the name empty, so getJSONArray looks up an empty key
					// and, when it is absent, throws into the catch that reports failure.
					if (rankPeriod == 1) {
						tmp = "songDayRank";
					} else if (rankPeriod == 2) {
						tmp = "songWeekRank";
					} else if (rankPeriod == 3){
						tmp = "songMonthRank";
					} else if (rankPeriod == 4) {
						tmp = "songSuperRank";
					}
					JSONArray jsonarray = jsonobject.getJSONArray(tmp);
					for (int i = 0; i < jsonarray.length(); i++) {
						RankInfo rankinfo = new RankInfo();
						JSONObject tmpObject = jsonarray.getJSONObject(i);
						String tmpStr = "";
						tmpStr = tmpObject.optString("uid", "");
						if (StringUtils.isNotEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setUid(Integer.parseInt(tmpStr));
						}
						// Types 3 and 4 take name and avatar directly and read no richLevel.
						rankinfo.setName(tmpObject.optString("name", ""));
						rankinfo.setPic(tmpObject.optString("avatar", ""));

						tmpStr = tmpObject.optString("roomid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setRoomId(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("singerLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
						}

						// The value field is stored as the song count, separate from onlinecnt
						// below.
						tmpStr = tmpObject.optString("value", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSongcnt(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("onlinecnt", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setCnt(Integer.parseInt(tmpStr));
						}

						rankList.add(rankinfo);
					}
				}

			} catch (JSONException e) {
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                    @Override
                    public void call() {
                        ob.onRankFailed("error", rankType, rankPeriod);
                    }
                });
				return;
			}

		} else if (rankType == 4) {
			HashMap<String, String> result = new HashMap<String, String>();

			try {
				final JSONObject json = new JSONObject(bodyString);
				String stat = json.optString("stat", "");
				if (!"200".equals(stat)) {
				    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                        @Override
                        public void call() {
                            ob.onRankFailed("error", rankType, rankPeriod);
                        }
                    });
				    return;
				} else {
					String tmp = "";
					// Same period-to-array rule as type 3, with fans keys. The cache key for type
					// 4 omits the period, so a body cached for one period is read back for the
					// others.
					if (rankPeriod == 1) {
						tmp = "fansDayRank";
					} else if (rankPeriod == 2) {
						tmp = "fansWeekRank";
					} else if (rankPeriod == 3){
						tmp = "fansMonthRank";
					} else if (rankPeriod == 4) {
						tmp = "fansSuperRank";
					}
					JSONArray jsonarray = json.getJSONArray(tmp);
					for (int i = 0; i < jsonarray.length(); i++) {
						RankInfo rankinfo = new RankInfo();
						JSONObject tmpObject = jsonarray.getJSONObject(i);
						String tmpStr = "";
						tmpStr = tmpObject.optString("uid", "");
						if (StringUtils.isNotEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setUid(Integer.parseInt(tmpStr));
						}
						rankinfo.setName(tmpObject.optString("name", ""));
						rankinfo.setPic(tmpObject.optString("avatar", ""));

						tmpStr = tmpObject.optString("roomid", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setRoomId(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("singerLevel", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("value", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setSongcnt(Integer.parseInt(tmpStr));
						}

						tmpStr = tmpObject.optString("onlinecnt", "");
						if (!TextUtils.isEmpty(tmpStr)
								&& StringUtils.isNumeric(tmpStr)) {
							rankinfo.setCnt(Integer.parseInt(tmpStr));
						}

						rankList.add(rankinfo);
					}
				}

			} catch (JSONException e) {
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                    @Override
                    public void call() {
                        ob.onRankFailed("error", rankType, rankPeriod);
                    }
                });
				return;
			}
		} else if (rankType == 5) {
			try {
			    final JSONObject json = new JSONObject(bodyString);
				String stat = json.optString("stat", "");
				// Unlike the other branches, success is tested first; all four arrays must exist,
				// or the JSONException path reports failure.
				if ("200".equals(stat)) {
				    final List<RankInfo> res1 = new ArrayList<RankInfo>();
					JSONArray jsonarray = json.getJSONArray("singerRank");
					// Each of the four arrays is parsed with parseRankInfo into its own list,
					// passed in the order singer, song, fans, richman.
					for (int i=0; i<jsonarray.length(); i++) {
						RankInfo rankinfo = parseRankInfo(jsonarray.getJSONObject(i));
						res1.add(rankinfo);
					}
                    final List<RankInfo> res2 = new ArrayList<RankInfo>();
					jsonarray = json.getJSONArray("songRank");
					for (int i=0; i<jsonarray.length(); i++) {
						RankInfo rankinfo = parseRankInfo(jsonarray.getJSONObject(i));
						res2.add(rankinfo);
					}
                    final List<RankInfo> res3 = new ArrayList<RankInfo>();
					jsonarray = json.getJSONArray("fansRank");
					for (int i=0; i<jsonarray.length(); i++ ) {
						RankInfo rankinfo = parseRankInfo(jsonarray.getJSONObject(i));
						res3.add(rankinfo);
					}
                    final List<RankInfo> res4 = new ArrayList<RankInfo>();
					jsonarray = json.getJSONArray("richmanRank");
					for (int i=0; i<jsonarray.length(); i++ ) {
						RankInfo rankinfo = parseRankInfo(jsonarray.getJSONObject(i));
						res4.add(rankinfo);
					}
                    // Type 5 returns here after its own callback, so it never reaches the caching
                    // step or request.stop below.
                    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                        @Override
                        public void call() {
                            ob.onAllRanksLoaded(true, res1, res2, res3, res4, rankType, rankPeriod);
                        }
                    });
                    return;
				} else {
				    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                        @Override
                        public void call() {
                            ob.onRankFailed("error", rankType, rankPeriod);
                        }
                    });
                    return;
				}
			} catch (JSONException e) {
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                    @Override
                    public void call() {
                        ob.onRankFailed("error", rankType, rankPeriod);
                    }
                });
                return;                
			}
		}
		
        // A final copy for the anonymous callback to capture.
        final List<RankInfo> res = rankList;
        // Marks the request stopped before observers get the list; finish is never called here.
        request.stop();
        ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
            @Override
            public void call() {
                ob.onRankList(true, res, rankType, rankPeriod);
            }
        });
		
		if (!islocalfetch) {
			// Uses the same key format as RankProviderImpl.isFetchAllowed, so the next getRanking
			// for this type and period can read this body.
			String key = "showranking_" + this.rankType + "_" + (this.rankType == 4 ? "" : this.rankPeriod);
			CacheManager.getInstance().put("QUKU_CACHE", 60, 5, key, bodyString);
			// The request was already stopped above, so taking this return or the stop below
			// leaves the same state; only the log differs.
			if (request.isFinished()) {
				Logger.d(TAG, "ys:rankprocess is stoped, exit 3");
				return;
			}
		}
		// Reached for cached bodies and for network bodies whose request is not finished.
		request.stop();
	}
  
	/**
	 * Maps roomid, uid, richLevel, avatar, singerLevel, onlinecnt and name into a new RankInfo,
	 * using the same numeric guard as the loops above; type 5 uses it for all four lists.
	 */
	public RankInfo parseRankInfo(JSONObject tmpObject) {
		RankInfo rankinfo = new RankInfo();
		String tmpStr = "";
		tmpStr = tmpObject.optString("roomid", "");
		if (!TextUtils.isEmpty(tmpStr)
				&& StringUtils.isNumeric(tmpStr)) {
			rankinfo.setRoomId(Integer.parseInt(tmpStr));
		}
		tmpStr = tmpObject.optString("uid", "");
		if (!TextUtils.isEmpty(tmpStr)
				&& StringUtils.isNumeric(tmpStr)) {
			rankinfo.setUid(Integer.parseInt(tmpStr));
		}
		tmpStr = tmpObject.optString("richLevel", "");
		if (!TextUtils.isEmpty(tmpStr)
				&& StringUtils.isNumeric(tmpStr)) {
			rankinfo.setRichLevel(Integer.parseInt(tmpStr));
		}
		rankinfo.setPic(tmpObject.optString("avatar", ""));

		tmpStr = tmpObject.optString("singerLevel", "");
		if (!TextUtils.isEmpty(tmpStr)
				&& StringUtils.isNumeric(tmpStr)) {
			rankinfo.setSingerLevel(Integer.parseInt(tmpStr));
		}

		tmpStr = tmpObject.optString("onlinecnt", "");
		if (!TextUtils.isEmpty(tmpStr)
				&& StringUtils.isNumeric(tmpStr)) {
			rankinfo.setCnt(Integer.parseInt(tmpStr));
		}
		// The name is read from name here, unlike uname in types 6 and 7.
		rankinfo.setName(tmpObject.optString("name", ""));	
		return rankinfo;
	}
	
    /**
     * Entry point for network results. When the request is finished, the response is ignored with
     * only a log line and no observer callback.
     */
    public void onResponse(HttpResponse response) {
        if (request.isFinished()) {
            Logger.d(TAG, "ys:rankprocess is stoped, exit 1");
            return;
        }
        // A null response, a failed one or one without data all give the same error callback.
        if (null == response || !response.isSuccess() || response.data == null) {
            ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                @Override
                public void call() {
                    ob.onRankFailed("error", rankType, rankPeriod);
                }
            });            
            return;
        }

        String body = null;
        try {
            // Bytes are decoded as UTF-8; a decoding failure is reported as error instead of being
            // passed on.
            body = new String(response.data, "UTF-8");
        } catch (Exception e) {
            ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
                @Override
                public void call() {
                    ob.onRankFailed("error", rankType, rankPeriod);
                }
            });
            return;
        }
        // islocalfetch false makes parseResponse cache this body on success.
        parseResponse(body, false);
    }

    /**
     * Joins the gid into an image path ending gid_50.png, then appends a query of TimeFormatter's
     * yyyy-MM-dd output followed by .png; gid 12 gives a path ending 12_50.png?<formatted
     * date>.png.
     */
    private static String buildPicUrl(int gid) {
    	TimeFormatter formatter = new TimeFormatter();
        return "http://image.live.example/live/gift/" + gid + "_50.png?" + formatter.format("yyyy-MM-dd") + ".png";
	}
 }
