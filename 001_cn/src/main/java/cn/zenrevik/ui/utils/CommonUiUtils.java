/*
 * Static UI helpers: soft-keyboard control through InputMethodManager, mm:ss formatting, click
 * debouncing, level badges, area-code lookup, square bitmap cropping, navigation-bar detection and
 * mobile-data dialogs. The three dialog methods share the static dialogShowing flag, so at most
 * one of them is open at a time. Each button or cancel path reports a NetworkChoiceCallback choice
 * and clears that flag. isDebounced keeps one static timestamp shared by every caller. Several
 * helpers use MainActivity.getInstance() and need it to be non-null.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.data.AreaData;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;

public class CommonUiUtils {
	
	/** 1分钟 */
	public static final int SECONDS_PER_MINUTE = 60;
	/** 1小时 */
	public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
	/** 1天*/
	public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
	
	/**
	 * Returns InputMethodManager.isActive() for the given context; the context must be non-null.
	 */
	public static boolean isSoftInputActive(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	
	/**
	 * Returns false for a null view; otherwise returns hideSoftInputFromWindow's result, and
	 * HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
	 */
	public static boolean hideSoftInput(View inputView) {
		if (inputView == null)
			return false;
		
		InputMethodManager im = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return im.hideSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}	

	/**
	 * A null context is ignored, and the toggle happens only while the input method is active.
	 */
	public static void toggleSoftInput(Context context) {
		if(context!=null){
			InputMethodManager imm = (InputMethodManager)  context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
	}
	
	/**
	 * The fragment must be attached so getActivity() is non-null; hiding happens only when a
	 * focused view with a window token exists.
	 */
	public static void hideSoftInputFromFragment(Fragment fragment)  {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()&&fragment.getActivity().getCurrentFocus()!=null&&fragment.getActivity().getCurrentFocus().getWindowToken()!=null) {
			imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
 	public static void hideSoftInputForEditText(Context context,
			EditText editText) {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was shown, unlike HIDE_NOT_ALWAYS used elsewhere
		// here.
		im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public static void toggleSoftInputOnMain() {
		toggleSoftInput(MainActivity.getInstance());
	}
	
	public static boolean showSoftInput(View lightView) {
		if (lightView == null)
			return false;

		// showSoftInput acts on the focused view, so focus is requested first; the result of the
		// IME call is returned.
		if (!lightView.isFocused()) {
			lightView.requestFocus();
		}
		InputMethodManager im = (InputMethodManager) lightView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return im.showSoftInput(lightView, InputMethodManager.SHOW_IMPLICIT);
    }

	public static void showSoftInputDelayed(final View inputView) {
		if (inputView != null) {
            // Focus and the keyboard request both run 300 ms later through
            // ObserverManager.runDelayed, not on this call; a null view is ignored.
            ObserverManager.runDelayed(300, new ObserverManager.EventCallback() {
                public void call() {
                	inputView.requestFocus();
                	InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	inputManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                }
            });
		}
	}
	
	public static void selectAllAndShowInput(final EditText editView) {
        // Select-all on focus is set before requestFocus so the existing text is selected when
        // focus arrives; the keyboard toggle follows 300 ms later.
        editView.setSelectAllOnFocus(true);
        editView.requestFocus();

        ObserverManager.runDelayed(300, new ObserverManager.EventCallback() {
            public void call() {
                InputMethodManager inputMgr = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
	
	/**
	 * Turns seconds into zero-padded minutes and seconds, clamping negatives to 0; minutes are not
	 * wrapped into hours, so 125 gives "02:05" and 3725 gives "62:05".
	 */
	public static String formatDuration(int duration) {
		StringBuffer sb = new StringBuffer();
		
		if (duration < 0)
			duration = 0;
		
		int min = duration / 60;
		sb.append(min < 10 ? "0" : "").append(min);
		sb.append(":");
		int sec = duration % 60;
		sb.append(sec < 10 ? "0" : "").append(sec);
		return sb.toString();
	}
	
	 /**
	  * Time in milliseconds of the last call that was not debounced; it is static and shared by
	  * every caller of isDebounced.
	  */
	 private static long lastClickTime = 0;
	 
	 /**
	  * Returns true when this call lands less than delta ms after the last accepted one, and only
	  * accepted calls move the timestamp. With an acceptance at 1000 and delta 500, a call at 1300
	  * returns true and changes nothing. A call at 1600 returns false and becomes the new
	  * reference. A zero or negative difference, such as after a clock change, counts as accepted.
	  */
	 public static boolean isDebounced(int delta) {
		 long time = System.currentTimeMillis();
		 boolean isDebounced =  (time - lastClickTime > 0) && (time - lastClickTime < delta);
		 if (!isDebounced) {
			 lastClickTime = time;
		 }
		return isDebounced;
	}

	public static boolean isFastClick(int delta) {
		return isDebounced(delta);
	}
	 
	/**
	 * Levels 1–20, 21–40 and 41–60 pick their own backgrounds; any other value, including 0,
	 * negatives and above 60, uses the 41–60 background. A null view is ignored.
	 */
	public static void setAnchorLevel(TextView v, int level) {
		if (v != null) {
			if (level > 0 && level <= 20) {
				v.setBackgroundResource(R.drawable.user_level_1_20);
			} else if (level > 20 && level <= 40) {
				v.setBackgroundResource(R.drawable.user_level_21_40);
			} else if (level > 40 && level <= 60) {
				v.setBackgroundResource(R.drawable.user_level_41_60);
			} else {
				v.setBackgroundResource(R.drawable.user_level_41_60);
			}
			v.setTextColor(android.graphics.Color.WHITE);
			v.setGravity(Gravity.CENTER);
			v.setText(String.valueOf(level));
		}
	}
	
	public static void setLiveLevel(TextView v, int level) {
		if (v != null) {
			// Unlike setAnchorLevel, level 0 falls into the first band here.
			if (level >= 0 && level <= 20) {
				v.setBackgroundResource(R.drawable.live_level_1_20);
			} else if (level > 20 && level <= 40) {
				v.setBackgroundResource(R.drawable.live_level_21_40);
			} else if (level > 40 && level <= 60) {
				v.setBackgroundResource(R.drawable.live_level_41_60);
			} else {
				v.setBackgroundResource(R.drawable.live_level_41_60);
			}
			v.setTextColor(android.graphics.Color.WHITE);
			v.setGravity(Gravity.CENTER);
			v.setText(String.valueOf(level));
		}
	}
	/**
	 * 获取地区名称
	 */
	public static String getAreaName(String code) {
		if (!TextUtils.isEmpty(code)) {
			try {
				// The first two digits are a 1-based province index and the next two a 1-based
				// city index within it; "0203" reads provinces[1] and cities[1][2]. Characters
				// after the fourth are ignored. Non-numeric prefixes end in the catch and return
				// "".
				if (code.length() >= 4) {
					int area = Integer.parseInt(code.substring(0, 2)) - 1;
					int city = Integer.parseInt(code.substring(2, 4)) - 1;
					return AreaData.provinces[area] + "-" + AreaData.cities[area][city];
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取城市名称
	 */
	public static String getCityName(String code) {
		if (!TextUtils.isEmpty(code)) {
			try {
				// Same parsing as getAreaName, but only the city is returned, and bad or short
				// codes get a fixed placeholder text instead of "".
				if (code.length() >= 4) {
					int area = Integer.parseInt(code.substring(0, 2)) - 1;
					int city = Integer.parseInt(code.substring(2, 4)) - 1;
					return AreaData.cities[area][city];
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return "难道在火星?";
	}
	
	/**
	 * Gender 1 gives the boy icon; every other value gives the girl icon.
	 */
	public static int getGenderIcon(int gender) {
		int genderIcon = R.drawable.global_girl;
		switch (gender) {
		case 1:
			genderIcon = R.drawable.global_boy;
			break;
		}

		return genderIcon;
	}
	
	/**
	 * Set before one of the three dialogs is shown and cleared by each of its button and cancel
	 * handlers; while set, further dialog requests return without calling back.
	 */
	private static boolean dialogShowing = false;
	
	public static synchronized void showMobileDataWarning(Context context, final NetworkChoiceCallback callback) {
		
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		CommonDialog dialog = new CommonDialog(context, -1);
		dialog.setTitle("当前2G/3G/4G网络");
		dialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
		dialog.setOkButton("连接网络", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CONNECT);
				}
				dialogShowing = false;
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialogShowing = false;
			}
		});
		// Back-press or outside-touch cancellation reports CHOICE_CANCEL as well and dismisses the
		// dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialog.dismiss();
				dialogShowing = false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();		
	}
	
	/**
	 * Same dialog and choice reporting as showMobileDataWarning;
	 * AuditionPlayGuard.checkAuditionNetwork uses this one.
	 */
	public static synchronized void showMobileDataConfirm(Context context, final NetworkChoiceCallback callback) {
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		CommonDialog dialog = new CommonDialog(context, -1);
		dialog.setTitle("当前2G/3G/4G网络");
		dialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
		dialog.setOkButton("连接网络", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CONNECT);
				}
				dialogShowing = false;
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialogShowing = false;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialog.dismiss();
				dialogShowing = false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();		
	}
	
	public static synchronized void showMobileDataPlayWarning(Context context, final NetworkChoiceCallback callback) {
		if (dialogShowing) {
			return;
		}
		// This check runs before the flag is set, so a null, non-Activity or finishing context
		// leaves the flag unchanged and no callback is made.
		if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
			return;
		}
		dialogShowing = true;
		CommonDialog dialog = new CommonDialog(context, -1);
		dialog.setTitle("当前2G/3G/4G网络");
		dialog.setMessage("你正处在非WiFi环境，继续播放会消耗流量，运营商可能收取费用，是否继续？");
		dialog.setOkButton("继续", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the flag is cleared before the callback runs, so the callback can open
				// another of these dialogs; the other handlers clear it afterwards.
				dialogShowing = false;
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CONNECT);
				}
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialogShowing = false;
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (callback != null) {
					callback.onChoice(NetworkChoiceCallback.CHOICE_CANCEL);
				}
				dialog.dismiss();
				dialogShowing = false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();		
	}
	
	/**
	 * The OK button reports CHOICE_CONNECT; the cancel button and dialog cancellation report
	 * CHOICE_CANCEL.
	 */
	public interface NetworkChoiceCallback {
		public static final int CHOICE_CONNECT = 0;
		public static final int CHOICE_CONTINUE = 1;
		public static final int CHOICE_CANCEL = 2;
		public void onChoice(int choice);
	}
	
	
	/**
	 * Scales the shorter side to squareSize, keeping the aspect ratio, then cuts a centred square.
	 * For 400×300 and squareSize 150, scaledSrcWidth is 150*400/300 = 200. The image is scaled to
	 * 200×150, and offsetX = (200-150)/2 = 25, offsetY = 0, so the crop is 150×150 at (25, 0).
	 * Null input or a size of 0 or less gives null. A bitmap with either side at or below
	 * squareSize is returned as is.
	 */
	public static Bitmap cropBitmapSquare(Bitmap b, int squareSize) {
		if (b == null || squareSize <= 0) {
			return null;
		}

		int srcWidth = b.getWidth();
		int srcHeight = b.getHeight();
		// Bitmaps not larger than the square on both sides are returned unchanged
		if (srcWidth <= squareSize || srcHeight <= squareSize) {
			return b;
		}

		// Integer division truncates, so the longer scaled side can be a pixel short of the exact
		// ratio.
		int scaledSrcWidth = squareSize * Math.max(srcWidth, srcHeight) / Math.min(srcWidth, srcHeight);
		Bitmap sb = b;
		try {
			sb = Bitmap.createScaledBitmap(b,
					srcWidth > srcHeight ? scaledSrcWidth : squareSize,
					srcWidth > srcHeight ? squareSize : scaledSrcWidth, true);
		} catch (Exception e) {
			return null;
		}
		
		int offsetX = (srcWidth > srcHeight ? scaledSrcWidth : squareSize) - squareSize;
		offsetX = offsetX / 2;

		int offsetY = (srcWidth > srcHeight ? squareSize : scaledSrcWidth) - squareSize;
		offsetY = offsetY / 2;

		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(sb, offsetX, offsetY, squareSize, squareSize);
			// The intermediate scaled copy is recycled once the crop exists; if cropping throws,
			// null is returned.
			sb.recycle();
		} catch (Exception ex) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * On API 17 and later, a difference between the real display height and the usable height of
	 * MainActivity's default display counts as a navigation bar. On older versions, a device with
	 * neither a permanent menu key nor a back key is taken to have one.
	 */
	public static boolean hasNavigationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Display d = MainActivity.getInstance().getWindowManager().getDefaultDisplay();

			Point realDisplaySize = new Point();
			Point displaySize = new Point();
			d.getSize(displaySize);
			d.getRealSize(realDisplaySize);
			boolean hasNavBar = realDisplaySize.y != displaySize.y;

			hasNavBar = (realDisplaySize.y == displaySize.y) ? false : true;

			return hasNavBar;
		}

		boolean hasMenuKey = ViewConfiguration.get(MainActivity.getInstance()).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		return (hasMenuKey || hasBackKey) ? false : true;
	}

	/**
	 * Acts only on the second dialog button: for action "install" or "update" (any case), it opens
	 * the same web page through ACTION_VIEW. Any other button or action does nothing.
	 */
	public static class WeixinDownloadListener implements DialogInterface.OnClickListener {

		private Context context;
		String action = null;

		public WeixinDownloadListener(Context context, String action) {
			this.context = context;
			this.action = action;
		}

		@Override
		public void onClick(final DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON2) {
				if (action != null) {
					if (action.equalsIgnoreCase("install")) {
						Uri uri = Uri.parse("http://weixin.qq.com/");
						context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
					if (action.equalsIgnoreCase("update")) {
						Uri uri = Uri.parse("http://weixin.qq.com/");
						context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}
			}
		}
	}
}
