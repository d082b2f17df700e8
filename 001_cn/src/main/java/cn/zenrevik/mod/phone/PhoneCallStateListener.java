/*
 * Watches the phone's call state and forwards it to PhoneStateObserver subscribers: idle becomes
 * onCallEnd, ringing or off-hook becomes onCallStart. Each instance registers itself with
 * TelephonyManager in its constructor. getInstance and register keep one shared instance, so only
 * a single registration is made through them.
 */
package cn.zenrevik.mod.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.PhoneStateObserver;
import cn.zenrevik.live.App;

public class PhoneCallStateListener extends PhoneStateListener {
    private static final String logTag = "KwPhoneState";
    private static PhoneCallStateListener instance;

    public static PhoneCallStateListener getInstance() {
        // The lazy check has no locking, so concurrent first calls could each build and register
        // an instance.
        if (instance == null)
            instance = new PhoneCallStateListener();
        return instance;
    }

    /**
     * 开始监听通话状态（只创建并登记一次），同getInstance。
     */
    public static void register() {
        getInstance();
    }

    /**
     * Constructing directly adds another registration, and that listener also sends every event.
     */
    public PhoneCallStateListener() {
        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {//if exception,dont crash. 
            Logger.debug(logTag, "监听电话状态异常...");
            LogUtils.check(false);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Any other state value is ignored and sends nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                Logger.debug(logTag, "挂断...");
                ObserverManager.syncNotify(ObserverType.OBSERVER_PHONESTATE, new ObserverManager.ObserverCallback<PhoneStateObserver>() {

                    @Override
                    public void call() {
                        ob.onCallEnd();
                    }
                });
                break;
            }
            // Ringing and answering both map to onCallStart. An answered incoming call therefore
            // sends onCallStart twice before the one onCallEnd at idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING: {
                Logger.debug(logTag, "有电话行为...");
                ObserverManager.syncNotify(ObserverType.OBSERVER_PHONESTATE, new ObserverManager.ObserverCallback<PhoneStateObserver>() {
                    @Override
                    public void call() {
                        ob.onCallStart();
                    }
                });
                break;
            }
        }
    }
}
