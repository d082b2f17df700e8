/*
 * Gives every UserInfoListener callback an empty body, so a subclass takes only the results it
 * cares about and drops the rest without a trace. The lettered variants, such as onTextResult3b,
 * onTextResultC to onTextResultI and onFlagResultB to onFlagResultF, share one signature per
 * family, so overriding the wrong letter still compiles but leaves the intended callback empty.
 */
package cn.zenrevik.event.listener;

import android.graphics.Bitmap;

import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.bean.Plume.Plume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No-op implementation of every UserInfoListener callback, so a listener can extend this and
 * override only the events it handles. Nothing here inspects the arguments, so null or empty
 * checks fall to the overriding method. Each abstract method added to UserInfoListener needs an
 * empty override here, or this class stops compiling.
 */
public class EmptyUserListener implements UserInfoListener {
	/**
	 * Empty, so a subclass that needs the login state has to override this, since nothing here
	 * keeps the bean.
	 */
	@Override
	public void onLoginInfo(boolean isLogin, LoginInfo bean) {
	}

	@Override
	public void onRegisterResult(boolean success, LoginInfo bean, String msg) {

	}

	@Override
	public void onLogoutResult(boolean success, LoginInfo bean, String msgobj) {

	}

	@Override
	public void onRefreshLogin(boolean success, LoginInfo bean) {
	}

	@Override
	public void onTextResult3(boolean success, String text, String msg) {

	}

	@Override
	public void onTextResult3b(boolean success, String text, String msg) {

	}

	@Override
	public void onTextResultC(boolean success, String text, String msg) {

	}

	@Override
	public void onTextResultD(boolean success, String text, String msg) {

	}

	@Override
	public void onBitmapResult(boolean success, Bitmap bmp,
                               String msg, String filePath) {

	}

	/**
	 * The data arrives as a plain Object, so an override has to check its runtime type before
	 * casting.
	 */
	@Override
	public void onObjectResult(boolean success, Object data) {
	}

	@Override
	public void onCount(int count) {
	}

	/**
	 * Unlike the list callbacks below, this one has no success flag or message, so its arguments
	 * cannot tell a failed fetch apart from an empty list.
	 */
	@Override
	public void onPlumeList(ArrayList<Plume> list) {

	}

	/**
	 * One override serves every key a caller passes, so it has to branch on textkey to tell the
	 * int values apart.
	 */
	@Override
	public void onIntResult(boolean success, String textkey, int value, String msg) {

	}

	@Override
	public void onGifInfo(GifInfo gifInfo) {

	}

	@Override
	public void onConsumeList(boolean success, List<ConsumeInfo> list, String msg) {
	}

	@Override
	public void onTextResultE(boolean success, String text, String msg) {

	}

	@Override
	public void onMountList(boolean success, List<MountInfo> list, String msg) {
	}

	@Override
	public void onTextResultF(boolean success, String text, String msg) {

	}

	@Override
	public void onNoticeList(boolean success, List<GetSysNoticeInfo> list, String msg) {

	}

	@Override
	public void onFlagResult(boolean success, boolean flag, String msg) {

	}

	@Override
	public void onNoticeResult(boolean success, GetSysNoticeInfo info, String msg) {

	}

	@Override
	public void onNoticeResultB(boolean success, GetSysNoticeInfo info, String msg) {

	}

	@Override
	public void onNoticeListF(boolean success, List<GetSysNoticeInfo> list, String msg) {

	}

	@Override
	public void onFlagResultB(boolean success, boolean flag, String msg) {

	}

	@Override
	public void onFlagIntResult(boolean success, boolean flag, int value, String msg) {

	}

	@Override
	public void onFlagResultC(boolean success, boolean flag, String msg) {

	}

	@Override
	public void onFlagIntResultB(boolean success, boolean flag, int value, String msg) {

	}

	@Override
	public void onFlagResultD(boolean success, boolean flag, String msg) {

	}

	/**
	 * The parameter is the concrete HashMap type, so a caller must hand over a HashMap and not any
	 * other Map implementation.
	 */
	@Override
	public void onMapResult(boolean success, HashMap<String, String> map, String msg) {

	}

	@Override
	public void onTextResultG(boolean success, String text, String msg) {

	}

	@Override
	public void onTextResultH(boolean success, String text, String msg) {

	}

	@Override
	public void onFlagResultE(boolean success, boolean free, String msg) {

	}

	@Override
	public void onFlagResultF(boolean success, boolean free, String msg) {

	}

	@Override
	public void onTextResultI(boolean success, String text, String msg) {

	}

}
