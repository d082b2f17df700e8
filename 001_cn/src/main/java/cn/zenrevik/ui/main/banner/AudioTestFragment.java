/*
 * A test screen whose seven buttons each run one step of the audio manager returned by
 * LoginManager.getAudioManager(): preparing and recording to a file, initialising and connecting,
 * stopping and restarting audio, releasing, pushing to a stream URL, and toggling mute. Every tap
 * ends by toasting the tapped button's label. The mute button also relabels itself from the muted
 * flag, which changes only when the manager accepts the change.
 */
package cn.zenrevik.ui.main.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.List;

import org.raltelix.AgoraAudioObserver;

public class AudioTestFragment extends BaseFragment implements View.OnClickListener{

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The view is built here rather than by the framework, and the extra arguments are unused
		// by createContentView, so they are passed as null.
		showContentView(createContentView(getInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object managerType, List items) {
		View v = inflater.inflate(R.layout.audio_test_fragment, null);
		v.findViewById(R.id.button1).setOnClickListener(this);
		v.findViewById(R.id.button2).setOnClickListener(this);
		v.findViewById(R.id.button3).setOnClickListener(this);
		v.findViewById(R.id.button4).setOnClickListener(this);
		v.findViewById(R.id.button5).setOnClickListener(this);
		v.findViewById(R.id.button6).setOnClickListener(this);
		v.findViewById(R.id.button7).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The manager is fetched again on every call rather than cached, so each step acts on
		// whatever instance LoginManager holds at tap time.
		switch (v.getId()) {
		case R.id.button1:
			LoginManager.getAudioManager().prepare();
			LoginManager.getAudioManager().startOutput("/mnt/sdcard/audiotest.flv");
			break;
		case R.id.button2:
			// Initialise and connect come before the muxer is handed to AgoraAudioObserver, so the
			// observer receives the muxer of the just-connected manager.
			LoginManager.getAudioManager().init(null, "106", "1");
			LoginManager.getAudioManager().connect();
			AgoraAudioObserver.setAudioMuxerInstance(LoginManager.getAudioManager().getMuxer());
			break;
		case R.id.button3:
			// Stop and release run first so that startAudio begins from a released manager.
			LoginManager.getAudioManager().stop();
			LoginManager.getAudioManager().release();
			LoginManager.getAudioManager().startAudio();
			break;
		case R.id.button4:
			LoginManager.getAudioManager().stopAudio();
			break;
		case R.id.button5:
			LoginManager.getAudioManager().release();
			break;
		case R.id.button6:
			LoginManager.getAudioManager().startOutput("rtmp://push.stream.example/voicelive/100000001?opstr=publish&tm=1496729308&uid=100000001&roomid=100000001&Md5=YOUR_MD5_SIGNATURE");
			break;
		case R.id.button7:
			// only flip the flag when the mute call succeeds
			if (LoginManager.getAudioManager().setMuted(!muted) == 0) {
				muted = !muted;
			}
			break;
		default:
			break;
		}
		// The toast reads the label before the button7 relabel below, so a mute tap toasts the old
		// text.
		Button btn = (Button) v;
		ToastUtils.show(btn.getText().toString());
		// The label follows the flag, not the tap: if setMuted returned non-zero, muted is
		// unchanged and the label stays as it was.
		if (v.getId() == R.id.button7) {
			if (muted) {
				btn.setText("取消静音");
			} else {
				btn.setText("静音");
			}
		}

	}
	
	/**
	 * Mirrors the mute state last accepted by the manager; it starts false, and the first button7
	 * tap asks for setMuted(true).
	 */
	private boolean muted = false;

}
