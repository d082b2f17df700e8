/*
 * Wraps the live failure page found inside the given root view, with its tip text, back text and
 * stop indicator. Tapping the back text hides the indicator and then calls the current
 * Dismissable, if one is set. When the root view is null, every field stays null and each setter
 * does nothing.
 */
package cn.zenrevik.ui.livebase;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.livebase.listener.Dismissable;

public class LiveFailedView {
  private View failedPage;
  private TextView failedTipText;
  private TextView backText;
  private ImageView stopIndicator;
  private Dismissable callback;

  public LiveFailedView(View view) {
    if(view != null) {
      failedPage = view.findViewById(R.id.page_live_failed);
      stopIndicator = (ImageView) failedPage.findViewById(R.id.stop_indicate_img);
      failedTipText =  (TextView) failedPage.findViewById(R.id.txt_failed_tip);
      backText = (TextView) failedPage.findViewById(R.id.txt_failed_back);
      backText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          stopIndicator.setVisibility(View.GONE);
          if(callback != null) {
            callback.onComplete();
          }
        }
      });
    }
  }

  public void setPageVisibility(int visibility) {
    if(failedPage != null) {
      failedPage.setVisibility(visibility);
    }
  }

  public void setTipText(String text) {
    // Null or empty text is ignored, so the previous text stays on screen.
    if(!TextUtils.isEmpty(text) && failedTipText != null) {
      failedTipText.setText(text);
    }
  }

  public void setBackText(String text) {
    if(!TextUtils.isEmpty(text) && backText != null) {
      backText.setText(text);
    }
  }

  /**
   * Replaces any earlier callback; after clearCallback, a tap only hides the indicator.
   */
  public void setCallback(Dismissable callback) {
    this.callback = callback;
  }

  public void setIndicatorVisibility(int visibility) {
    if(stopIndicator != null) {
      stopIndicator.setVisibility(visibility);
    }
  }

  public void clearCallback() {
    if(callback != null) {
      callback = null;
    }
  }

}
