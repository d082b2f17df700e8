/*
 * Shows a full-screen popup form for sending a red packet with a greeting, a packet count and a
 * coin total, plus an on/off switch whose state is reported through ToggleListener. Three
 * InputWatcher instances recolor the field labels as the user types. The send button runs the
 * validation in sendPacket; if every check passes, the three strings go to the red packet manager
 * and the popup closes. Both dismiss and sendPacket first try to hide the soft keyboard, and they
 * go no further when one of those calls returns true.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.BlackWordFilter;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.room.control.RedPacketController.ToggleListener;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;

public class RedPacketPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	private final View anchorView;
	private View contentView;
	//红包开关状态变化回调
	private ToggleListener listener;
	private EditText greetingsEt;
	private EditText countEt;
	private EditText coinEt;
	private View switchRedPacketImg;
	private View sendPacketTv;
	private TextView totalCoinTv;
	private boolean switchChecked;
	private TextView greetingsEtTv;
	private TextView countEtTv;
	private TextView coinEtTv;
	private Resources resources;

	public RedPacketPopup(Context context, View anchorView,boolean switchChecked) {
		super(context);
		this.context = context;
		// Resources come from the main activity rather than from the passed context; the watchers
		// use them to look up label colors.
		this.resources = MainActivity.getInstance().getResources();
		this.anchorView = anchorView;
		this.switchChecked = switchChecked;
		initView();
	}

	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	public void initView() {
		contentView = View.inflate(context, R.layout.send_packet_pop_view, null);
		setFocusable(true);
		// Touches outside the window do not close it, so closing goes through dismiss.
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Resize mode lets the full-height content shrink when the keyboard opens rather than
		// being covered.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.GLPopAnimation);

		bindViews();
	}

	private void bindViews() {
		greetingsEt = (EditText) contentView.findViewById(R.id.greetings_et);
		countEt = (EditText) contentView.findViewById(R.id.cnt_et);
		coinEt = (EditText) contentView.findViewById(R.id.coin_et);
		// These index values select the branch taken in InputWatcher.onTextChanged.
		greetingsEt.addTextChangedListener(new InputWatcher(0)); //0：汉字输入提示
		countEt.addTextChangedListener(new InputWatcher(1)); //1：数字输入提示
		coinEt.addTextChangedListener(new InputWatcher(2)); //2：总星币输入提示

		switchRedPacketImg = contentView.findViewById(R.id.switch_red_packet_img);
		switchRedPacketImg.setOnClickListener(this);
		// The switch's first look follows the state passed to the constructor.
		switchRedPacketImg.setSelected(switchChecked);
		contentView.findViewById(R.id.close_card_img).setOnClickListener(this);
		sendPacketTv = contentView.findViewById(R.id.send_packet_tv);
		sendPacketTv.setOnClickListener(this);

		totalCoinTv = (TextView) contentView.findViewById(R.id.total_coin_tv);
		greetingsEtTv = (TextView) contentView.findViewById(R.id.greetings_et_tv);
		countEtTv = (TextView) contentView.findViewById(R.id.cnt_et_tv);
		coinEtTv = (TextView) contentView.findViewById(R.id.coin_et_tv);
	}

	public void show(View parent) {
		// The anchor view is made visible while the popup shows and hidden
		// again on dismiss.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		if (anchorView != null && !anchorView.isShown()) {
			anchorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The || chain stops at the first hideSoftInput call that returns true, and the popup then
	 * stays open. Only when no call returns true is the anchor hidden and the window dismissed, so
	 * a tap that hides a keyboard does not also close the popup.
	 */
	@Override
	public void dismiss() {
		//隐藏输入框检查.
		if(!(CommonUiUtils.hideSoftInput(greetingsEt) // 隐藏输入框
				|| CommonUiUtils.hideSoftInput(countEt) || CommonUiUtils.hideSoftInput(coinEt))){
			if (anchorView != null && anchorView.isShown()) {
				anchorView.setVisibility(View.GONE);
			}
			super.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.switch_red_packet_img: {
				//设置自己的样式和相关的处理逻辑
				if (!switchChecked) {
					// The selected state mirrors switchChecked. It flips on every tap before the
					// listener receives the new value.
					switchRedPacketImg.setSelected(true);
				} else {
					switchRedPacketImg.setSelected(false);
				}
				switchChecked = !switchChecked;
				if (listener != null) {
					listener.onStateChanged(switchChecked);
				}
			}
			break;
			case R.id.close_card_img: {
				// 关闭
				this.dismiss();
			}
			break;
			case R.id.send_packet_tv: {

				sendPacket();
			}
			break;
		}
	}

	private void sendPacket() {
		// As in dismiss, validation runs only on a tap where no hideSoftInput call returns true.
		boolean isHideSoftSuccess = CommonUiUtils.hideSoftInput(greetingsEt) // 隐藏输入框
		|| CommonUiUtils.hideSoftInput(countEt) || CommonUiUtils.hideSoftInput(coinEt);
		if (!isHideSoftSuccess) {
			// Checks run in a fixed order and stop at the first failure. The order is: all three
			// fields non-empty (count and coin digits only), greeting length and characters, blacklist, coin minimum, count
			// range, then balance. Each failure shows one alert and sends nothing.
			String greetingsEtContent = greetingsEt.getText().toString();
			String coinEtContent = coinEt.getText().toString();
			String countEtContent = countEt.getText().toString();
			// 验证祝福语非空
			if (!StringUtils.isNotEmpty(greetingsEtContent)) {
				showAlert("请输入3-8个汉字!");
				return;
			}
			// 验证红包个数非空
			if (!StringUtils.isNumeric(countEtContent)) {
				showAlert("请输入20-50个数红包!");
				return;
			}
			// 验证星币总数非空
			if (!StringUtils.isNumeric(coinEtContent)) {
				showAlert("请输入不小于1000星币总数!");
				return;
			}
			// 验证只是中文字，且为3-8个
			if (greetingsEtContent.length() < 3 || greetingsEtContent.length() > 8) {
				showAlert("请输入3-8个汉字!");
				return;
			} else {
				// Length counts chars, not bytes. A 4-character greeting that contains a digit
				// passes the length check but fails here on that digit.
				char[] checks = greetingsEtContent.toCharArray();
				for (char c : checks) {
					if (!StringUtils.isChinese(c)) {
						showAlert("仅支持中文字!");
						return;
					}
				}
			}
			// 黑名单过滤
			if (BlackWordFilter.getInstance().containsBlackWord(greetingsEtContent, 2)) {
				showAlert("请输入文明口令!");
				return;
			}
			// 验证星币(最小1000)
			if (Long.parseLong(coinEtContent) < 1000) {
				showAlert("红包星币总数不能小于1000!");
				return;
			}
			// 验证个数20-50
			if (Long.parseLong(countEtContent) < 20 || Long.parseLong(countEtContent) > 50) {
				showAlert("红包个数在20-50!");
				return;
			}
			// 验证余额
			try {
				LoginInfo loginInfo = LoginManager.getUserInfoMgr().getCurrentUserInfo();
				if (loginInfo == null) {
					ToastUtils.show("系统错误，请稍后再试!");
					return;
				}
				// Both values are parsed as int inside the try. A stored balance that is not a
				// number, or an amount beyond int range, ends in the catch and shows the error
				// toast without sending.
				int oldCoin = Integer.valueOf(loginInfo.getCoin());
				int newCoin = Integer.parseInt(coinEtContent);
				// Equal amounts pass. With a balance of 1500, an amount of 1500 sends, while 2000
				// opens this dialog.
				if (newCoin > oldCoin) {

					CommonDialog diaolog = new CommonDialog(context, -1, -1);
					diaolog.setTitle(R.string.videoview_error_title);
					diaolog.setContentRes(R.string.alert_no_showb);

					diaolog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// dismiss here is the popup's own, so the keyboard check still applies
							// before it closes.
							FragmentNavigator.openPayDetail(2);

							dismiss();
						}
					});
					diaolog.setCancelBtn(R.string.alert_cancel, null);
					diaolog.setCloseVisible(false);
					diaolog.show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show("系统错误，请稍后再试!");
				return;
			}

			// 全部通过，调用发送红包接口
			LoginManager.getRedPacketMgr().sendRedPacket(coinEtContent, countEtContent, greetingsEtContent);
			dismiss();
		}
	}

	private void showAlert(String content) {
		// Alerts are built on the main activity instance rather than on context, and the OK button
		// is given no listener.
		CommonDialog cDialog = new CommonDialog(MainActivity.getInstance(), -1);
		cDialog.setTitle(R.string.alert_title);
		cDialog.setContent(content);
		cDialog.setOkBtnText("确定", (View.OnClickListener) null);
		cDialog.show();
	}

	/**
	 * Gives live feedback for each field based on index. Index 1 colors the count label red
	 * outside 20-50. Index 2 colors the coin label red below 1000 and otherwise writes the total
	 * into totalCoinTv. Index 0 does nothing. Empty or non-digit text changes nothing, so a label
	 * keeps its last color and the total keeps its last value.
	 */
	private class InputWatcher implements TextWatcher {
		private final int index;

		public InputWatcher(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && StringUtils.isNotEmpty(s.toString())) {
				String content = s.toString();
				if (index == 0) { //1,汉字

				} else if (index == 1) { //2,红包个数
					if (StringUtils.isNumeric(content)) {
						long countLong = Long.parseLong(content);
						if (countLong < 20 || countLong > 50) {
							countEtTv.setTextColor(resources.getColor(R.color.rgbd84e43));
						} else {
							countEtTv.setTextColor(resources.getColor(R.color.rgb757575));
						}
					}
				} else if (index == 2) { //3.红包总星币
					if (StringUtils.isNumeric(content)) {
						if (Long.parseLong(content) < 1000) {
							coinEtTv.setTextColor(resources.getColor(R.color.rgbd84e43));
						} else {
							totalCoinTv.setText("共  " + content + "  星币");
							coinEtTv.setTextColor(resources.getColor(R.color.rgb757575));
						}

					}
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
