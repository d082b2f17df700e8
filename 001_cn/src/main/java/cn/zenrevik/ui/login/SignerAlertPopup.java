/*
 * Popup for singer alerts and a loading indicator, configured by whichever constructor is used.
 * The layout-plus-callback and layout-plus-msgVal constructors wire a submit button through
 * setupWithSubmit. The context-only constructor shows quku_loading at wrap-content size, and the
 * layout-only constructor fills the screen and finds just the content text. With a callback, the
 * first submit tap calls onSubmit and later taps dismiss.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

public class SignerAlertPopup extends PopupWindow implements View.OnClickListener{

	private Context context;
	View contentView = null;
	/**
	 * Always true here, so every setup makes the window focusable and dismissible by outside
	 * touch.
	 */
	boolean cancelable = true;
	private TextView contentText;
	private TextView titleView;
	private View submitButton;
	/**
	 * True only when the popup is built with an OnSubmitListener. It is cleared on the first
	 * submit tap, so the callback fires at most once.
	 */
	private boolean awaitingCallback;
	private OnSubmitListener submitCallback;

	public SignerAlertPopup(int resId, Context context, OnSubmitListener callback) {
		super(context);
		this.context = context;
		this.submitCallback = callback;
		this.awaitingCallback = true;
		contentView = LayoutInflater.from(this.context).inflate(resId, null);
		setupWithSubmit();
	}
	
	/**
	 * No callback is stored and awaitingCallback stays false, so the submit button simply
	 * dismisses.
	 */
	public SignerAlertPopup(int resId, Context context, int msgVal) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(resId, null);
		setupWithSubmit();
	}

	public SignerAlertPopup(Context context) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(R.layout.quku_loading, null);
		setupWrapContent();
	}
	
	
	public SignerAlertPopup(int resId, Context context) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(resId, null);
		this.contentText = (TextView)contentView.findViewById(R.id.signer_content);
		setupFullScreen();
	}
	
	/**
	 * Needs titleView, which only setupWithSubmit looks up, so use it only on popups built by the
	 * first two constructors.
	 */
	public void setContentAndTitle(String content, int titleStringId) {
		contentText.setText(content);
		titleView.setText(titleStringId);
	}

	/**
	 * contentText is found by every constructor except the context-only one.
	 */
	public void setContent(int resId) {
		contentText.setText(resId);
	}
	
	public void onPrepared() {
		
	}
	
	public void setupWrapContent() {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void setupFullScreen() {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * The layout must contain signer_content, signer_title and singer_alert_submit, because the
	 * submit view is dereferenced here to attach its listener.
	 */
	public void setupWithSubmit() {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentText = (TextView)contentView.findViewById(R.id.signer_content);
        titleView = (TextView)contentView.findViewById(R.id.signer_title);
        submitButton = contentView.findViewById(R.id.singer_alert_submit);
        submitButton.setOnClickListener(new SubmitClickListener());
	}
	

	
	public void show(View anchor) {
		this.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	public class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.singer_alert_submit:
				// With a pending callback, the first tap runs onSubmit and leaves the popup open;
				// the next tap dismisses it. For example, on a popup built with a callback, tap
				// one calls onSubmit and tap two closes the window.
				if (awaitingCallback) {
					awaitingCallback = false;
					submitCallback.onSubmit();
				} else {
					dismiss();
				}
				break;
			}
		}
	}

	public interface OnSubmitListener {
		public void onSubmit();
	}

}
