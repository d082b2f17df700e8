/*
 * Asks for a ticket count to spend on a seat, a parking spot or a vote, chosen by ticketType, at
 * 100 coins per ticket. Each show() inflates a fresh layout, binds the views through initViews,
 * prefills the required count and wires the buttons through setButtons. The OK button checks the
 * count against sofaInfo's minimum, then login, then the coin balance, and only then calls
 * robSofa, robParking or sendRobGift before dismissing. sendRobGift can also be called directly,
 * in which case it may open this dialog instead of sending.
 */
package cn.zenrevik.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

public class RobSeatDialog extends Dialog {
	public interface ConfirmListener {
		void onAction();
	}

	public interface CancelListener {
		void onAction();
	}

	private final Context context;
	private TextView titleTv;
	private TextView messageTv;

	private Button okButton;
	private Button cancelButton;
	private View btnLine;
	private EditText ticketEdit;

	private SofaInfo sofaInfo;
	/**
	 * The values 0, 1 and 2 select the wording and the action. Any other value leaves ticketName
	 * null, and confirming then only dismisses.
	 */
	private int ticketType;// 0门票; 1停车票 2投票
	private String ticketName;

	public RobSeatDialog(Context context, ConfirmListener confirmListener,
			CancelListener cancelListener, SofaInfo sofaInfo, int ticketType) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		this.sofaInfo = sofaInfo;
		this.ticketType = ticketType;
		
		// ticketName is used only in the empty-count toast.
		if(ticketType == 0){
			ticketName = "门票";
		}else if(ticketType == 1){
			ticketName = "停车票";
		}else if(ticketType == 2){
			ticketName = "投票";
		}
	}

	/**
	 * An empty title hides the title view; an empty message leaves the current text.
	 */
	private void setTitleAndMessage(String title, String message) {
		if (StringUtils.isNotEmpty(title)) {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		} else {
			titleTv.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(message)) {
			messageTv.setText(message);
		}
	}

	private void setButtons(String okBtnName,
			final ConfirmListener confirmListener, String cancelBtnName,
			final CancelListener cancelListener) {
		if (StringUtils.isNotEmpty(okBtnName)) {
			okButton.setText(okBtnName);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The minimum check runs only when sofaInfo is set; without it the flow goes
					// straight to the login and coin checks.
					String num = ticketEdit.getText().toString();
					if(sofaInfo != null){
						String ticket  = sofaInfo.getTicket();
						if(!StringUtils.isNotEmpty(num)){
							ToastUtils.show("请出入" + ticketName +"数量");	
							return;
						}
						// Both strings are parsed as integers. Entering 2 when the seat needs 3
						// shows the type's toast and keeps the dialog open.
						if(Integer.parseInt(num) < Integer.parseInt(ticket)){
							if(ticketType == 0){
								ToastUtils.show("这么点门票也想拿贵宾席?");
							}else if(ticketType == 1){
								ToastUtils.show("这么点停车票也想拿停车位?");
							}else if(ticketType == 2){
								ToastUtils.show("至少需要1张以上才能进行投票?");
							}
							return;
						}
					}
					if (checkLogin()) {
						// Cost is 100 coins per ticket, e.g. 5 tickets need 500 coins.
						int coin = Integer.parseInt(num) * 100;
						// When the balance is short, checkCoin dismisses this dialog and opens the
						// top-up prompt itself, so nothing more is done here.
						if(checkCoin(coin)) {
							if(sofaInfo != null){	
								if(ticketType == 0){
									LoginManager.getRoomMgr().robSofa(sofaInfo.getId(), num);
								}else if(ticketType == 1){
									LoginManager.getRoomMgr().robParking(sofaInfo.getId(), num);
								}else if(ticketType == 2){
									sendRobGift(num);
								}
							}
							// The dialog is dismissed after the request is sent, and the confirm
							// listener runs last.
							dismiss();
							
							if (confirmListener != null) {
								confirmListener.onAction();
							}
						} 
					}
				}
			});
		}

		// An empty cancel label hides both the cancel button and the divider line.
		if (StringUtils.isNotEmpty(cancelBtnName)) {
			btnLine.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelBtnName);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (cancelListener != null) {
						cancelListener.onAction();
					}
				}
			});
		} else {
			btnLine.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}
	/**
	 * 赠送投票礼物
	 */
	public void sendRobGift(String num) {
		RoomInfo room = LoginManager.getRoomMgr().getCurrentRoom();
		if (room != null) {
			UserInfo singerinfo = room.getSingerInfo();
			if (singerinfo != null) {
				GifInfo gif = new GifInfo();
				// The end time is compared with the current time in seconds. While the end time is
				// still ahead and free tickets remain, the gift id marked free is used.
				long remakingticketendtm = singerinfo.getRemakingticketendtm();// 免费倒计时
				if (remakingticketendtm != 0
						&& System.currentTimeMillis()
								/ 1000 < remakingticketendtm) {
					if (singerinfo.getRemakingticket() > 0) {
						gif.setId(348);// 免费ID
					} else {
						gif.setId(349);
						// For the paid gift, a call made while the dialog is hidden only opens the
						// dialog. The gift is sent later, when OK calls this method with the
						// dialog showing.
						if (!isShowing()) {
							show();
							return;
						}
					}
				} else {
					gif.setId(349);
					if (!isShowing()) {
						show();
						return;
					}
				}
				int price = 100;
				gif.setCoin(price);
				// sendGift receives the anchor id, the gift id, the count, "0", the gift type and
				// false.
				LoginManager.getUserMgr().sendGift(singerinfo.getId(),
						String.valueOf(gif.getId()), num, "0", gif.getType(),
						false);
			}
		}

	}

	@Override
	public void show() {
		// The content is inflated and the buttons wired on every show, so any earlier edit is
		// replaced by the required count again.
		super.show();
		View view = View.inflate(context, R.layout.rob_seat_alert_dialog_view,
				null);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// The window is a fixed 270 x 275 dp and centered.
		lp.width = DimenUtils.dip2px(context, 270);
		lp.height = DimenUtils.dip2px(context, 275);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setContentView(view);

		initViews(view);

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// Both buttons get null listeners, so confirm and cancel only do their own work and
		// dismiss.
		setButtons("确定", null, "取消", null);
	}

	private boolean checkLogin() {
		if (!LoginManager.getUserMgr().isLogin()) {
			dismiss();
			LiveDialogs.showMainRootHint();
			return false;
		}
		return true;
	}

	// return 余额是否够
	private boolean checkCoin(int allCoin) {
		// Returns false when login info is missing, the stored balance is not an integer, or the
		// cost exceeds the balance. Only the last case shows the top-up dialog, whose OK opens the
		// pay page.
		boolean flag = false;

		/**
		 * 检测用户金币是否够
		 */
		try {
			LoginInfo info = LoginManager.getUserMgr().getLoginInfo();
			if (info != null) {
				int coin = Integer.parseInt(info.getCoin());
				if (allCoin > coin) {
					dismiss();
					CommonDialog cd = new CommonDialog(context,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					cd.setTitle(R.string.videoview_error_title);
					cd.setMessage(R.string.alert_no_showb);
					cd.setOkButton(R.string.alert_confirm, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FragmentNavigator.openPayDetail(1);
						}
					});
					cd.setCancelButton(R.string.alert_cancel, null);
					cd.setTouchOutsideDismiss(false);
					cd.show();
				} else {
					flag = true;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return flag;
	}

	private void initViews(View view) {
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		TextView titleTvRight = (TextView) view
				.findViewById(R.id.title_tv_right);
		messageTv = (TextView) view.findViewById(R.id.message_tv);

		okButton = (Button) view.findViewById(R.id.ok_btn);
		cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		btnLine = view.findViewById(R.id.btn_line);
		ticketEdit = (EditText) view.findViewById(R.id.edit_text);
		ImageView plus = (ImageView) view.findViewById(R.id.rob_seat_plus_cion);
		// With sofaInfo set, the box is prefilled with the minimum ticket count and the cursor is
		// placed at its end.
		if (sofaInfo != null) {
			ticketEdit.setText(sofaInfo.getTicket());
			ticketEdit.setSelection(ticketEdit.length());
			if(ticketType == 0){
				titleTv.setText("门票数量");
				titleTvRight.setText("100星币/门票");
				messageTv.setText(String.format("当前座位需要%s张以上门票才能抢到座位", sofaInfo.getTicket()));
			}else if(ticketType == 1){
				titleTv.setText("停车票数量");
				titleTvRight.setText("100星币/停车票");
				messageTv.setText(String.format("当前车位需要%s张以上停车票才能抢到车位", sofaInfo.getTicket()));
			}else if(ticketType == 2){//投票
				titleTv.setText("投票数量");
				titleTvRight.setText("100星币/票");
				messageTv.setText(String.format("当前需要%s张以上才能进行投票", sofaInfo.getTicket()));
			}
			
		}

		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = ticketEdit.getText().toString();
				// An empty box becomes "1"; otherwise the number goes up by one, e.g. "3" becomes
				// "4".
				if (!StringUtils.isNotEmpty(num)) {
					ticketEdit.setText("1");
				} else {
					num = String.valueOf(Integer.parseInt(num) + 1);
					ticketEdit.setText(num);
				}
				ticketEdit.setSelection(ticketEdit.length());
			}
		});

	}

}
