package cn.zenrevik.ui.audiolive.audiorecord;

/**
 * Receives join-request events, a reset, and changes of the allow-join switch value conn.
 */
public interface ConnectionRequestCallback {

    public void onJoinRequest(String uid, String nickname, String pic, String userid, int joinType, String requests);

    public void onReset();

    public void onSwitchChanged(int conn);
}
