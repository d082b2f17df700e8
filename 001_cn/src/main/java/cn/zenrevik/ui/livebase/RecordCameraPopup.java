/*
 * Builds and shows a small popup of camera shortcuts and tracks which of them may act for the
 * current device and camera. The constructor inflates and measures the content, sets visibility
 * from the beauty and sticker support flags, and prepares the beauty and sticker sub-popups.
 * showAtLocation records the anchor that those sub-popups later open on, so it runs before any
 * button can be tapped. The click listener drives the shared camera manager and keeps flashEnabled
 * in step with the front or back camera after each switch.
 */
package cn.zenrevik.ui.livebase;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.livereord.BeautyChangePopup;
import cn.zenrevik.ui.livereord.StickerSelectPopup;

/**
 * 相机快捷操作弹窗：闪光灯、切换摄像头、美颜、贴纸
 */
public class RecordCameraPopup {
  private View contentView;
  private PopupWindow popupWindow;
  private View flashButton;
  private View switchCameraButton;
  private View beautyButton;
  private View stickerButton;
  private View beautyView;
  private View stickerView;

  /**
   * Both start true, but the constructor clears flashEnabled and may clear switchEnabled, so flash
   * stays disabled until a switch lands on the back camera.
   */
  private boolean flashEnabled = true;
  private boolean switchEnabled = true;

  private String source;
  private View anchorView;
  private PopupWindow beautyPopup;
  private PopupWindow stickerPopup;

  public RecordCameraPopup(Context context, String source) {
    contentView = LayoutInflater.from(context).inflate(R.layout.popup_camera_layout, null);
    flashButton = contentView.findViewById(R.id.flash_rl);
    switchCameraButton = contentView.findViewById(R.id.switch_camera_rl);
    beautyButton = contentView.findViewById(R.id.beauty_rl);
    stickerButton = contentView.findViewById(R.id.sticker_rl);
    beautyView = contentView.findViewById(R.id.beauty_view);
    stickerView = contentView.findViewById(R.id.sticker_view);

    // 美颜贴纸控制
    if (AppInfo.isBeautySupported()) {
      // Stickers are offered only when beauty is also supported; without beauty support all four
      // beauty and sticker views are hidden.
      beautyButton.setVisibility(View.VISIBLE);
      beautyView.setVisibility(View.VISIBLE);
      if (AppInfo.isStickerSupported()) {
        stickerButton.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
      } else {
        stickerButton.setVisibility(View.GONE);
        stickerView.setVisibility(View.GONE);
      }
    } else {
      beautyButton.setVisibility(View.GONE);
      stickerButton.setVisibility(View.GONE);
      beautyView.setVisibility(View.GONE);
      stickerView.setVisibility(View.GONE);
    }

    flashButton.setOnClickListener(clickListener);
    switchCameraButton.setOnClickListener(clickListener);
    beautyButton.setOnClickListener(clickListener);
    stickerButton.setOnClickListener(clickListener);

    // Measuring with unspecified specs lets getContentWidth and getContentHeight report the
    // natural size before the popup is shown.
    contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setAnimationStyle(R.style.RecodePopupAnimation);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    // A background drawable is set so that touches outside dismiss the popup on older Android
    // versions.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());

    // With exactly one camera, switching is disabled here; showAtLocation repeats the check with a
    // count of one or less.
    if (LoginManager.getCameraMgr().getCameraCount() == 1) {
      switchEnabled = false;
    }
    flashEnabled = false;
    this.source = source;

    beautyPopup = new BeautyChangePopup(context);
    stickerPopup = new StickerSelectPopup(context);
  }

  public int getWidth() {
    // Returns the width given to the PopupWindow constructor, WRAP_CONTENT (-2), not pixels;
    // getContentWidth gives the measured size.
    return popupWindow.getWidth();
  }

  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.flash_rl:
          if (flashEnabled) {
            // The flash is set to the opposite of the button's current selection, and then the
            // button flips to match.
            LoginManager.getCameraMgr().setFlash(!flashButton.isSelected());
            flashButton.setSelected(!flashButton.isSelected());
            int color = R.color.white;
            if (flashButton.isSelected()) {
              flashButton.setSelected(true);
              color = R.color.rgbe63c24;
            } else {
              flashButton.setSelected(false);
            }
            color = MainActivity.getInstance().getResources().getColor(color);
            popupWindow.dismiss();
          } else {
            ToastUtils.show(R.string.record_camera_flash_disable);
          }
          break;
        case R.id.sticker_rl:
          popupWindow.dismiss();
          // Both sub-popups open at the bottom-left of the anchor saved by showAtLocation.
          stickerPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
          break;
        case R.id.beauty_rl:
          popupWindow.dismiss();
          beautyPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
          break;
        case R.id.switch_camera_rl:
          if (switchEnabled) {
            LoginManager.getCameraMgr().switchCamera();
            switchCameraButton.setSelected(!switchCameraButton.isSelected());
            // After a switch, the front camera deselects and disables flash, while the back camera
            // enables it.
            if (LoginManager.getCameraMgr().isFrontCamera()) {
              flashButton.setSelected(false);
              MainActivity.getInstance().getResources().getColor(R.color.white);
              flashEnabled = false;
            } else {
              flashEnabled = true;
            }
            // The statistic reports 1 when the switch button is selected, with a last argument of
            // 1 here; the disabled branch below reports 1 for the front camera and a last argument
            // of 0.
            int switchValue = (switchCameraButton.isSelected() ? 1 : 0);
            StatEvents.camera(source, switchValue, 1);
            popupWindow.dismiss();
          } else {
            ToastUtils.show(R.string.record_camera_switch_disable);
            int switchValue = (LoginManager.getCameraMgr().isFrontCamera() ? 1 : 0);
            StatEvents.camera(source, switchValue, 0);
          }
          break;
      }
    }
  };

  public void showAtLocation(View anchor, int gravity, int x, int y) {
    anchorView = anchor;
    // Checked again on each show, so a count of zero or one disables switching; nothing here turns
    // it back on.
    if (LoginManager.getCameraMgr().getCameraCount() <= 1) {
      switchEnabled = false;
    }
    popupWindow.showAtLocation(anchor, gravity, x, y);
  }

  public int getContentWidth() {
    return contentView.getMeasuredWidth();
  }

  public int getContentHeight() {
    return contentView.getMeasuredHeight();
  }
}
