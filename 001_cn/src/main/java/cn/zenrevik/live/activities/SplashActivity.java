/*
 * Launch activity that forwards to MainActivity with the launch extras copied and then finishes,
 * or only finishes when the launch merely brought an existing task to front. The network-usage
 * dialog path stores the checkbox state under "isOffNetDialog" and either opens MainActivity or
 * stores false and finishes.
 */
package cn.zenrevik.live.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

public class SplashActivity extends Activity {
	private final String offNetDialogKey = "isOffNetDialog";
	private LiveRoomPrefs settings;
	private boolean offNetChecked;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launching an existing task from the launcher sets this flag; finishing at once avoids
		// stacking another MainActivity on the running one.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		if (settings == null) {
			settings = new LiveRoomPrefs(this);
		}
		offNetChecked = true;
		if (!offNetChecked) {//offNetChecked 恒为 true，不再弹框
			showOffNetDialog();
		} else {
			openMainActivity();
		}
	}
	private void openMainActivity() {
		Bundle extras = getIntent().getExtras();
		Intent intent = new Intent(this, MainActivity.class);
		// Copying the extras lets MainActivity receive the same push data that handlePendingIntent
		// routes.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		// Finishing means back from MainActivity does not return to this screen.
		finish();
	}
	private void showOffNetDialog() {
		final View view = View.inflate(this, R.layout.dialog_networkflow, null);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_networkflow);
		checkbox.setChecked(offNetChecked);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.putBoolean(offNetDialogKey, isChecked);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.show();

		Window window = dialog.getWindow();
		if(window!=null){
			// The content view is replaced after show because the dialog window exists only then.
			window.setContentView(view);
			view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openMainActivity();
				}
			});
			view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel stores false and finishes without opening MainActivity.
					settings.putBoolean(offNetDialogKey, false);
					dialog.dismiss();
					finish();
				}
			});
		}
	}
}
