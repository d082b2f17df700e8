package cn.zenrevik.ui.audiolive.audiorecord;

/**
 * Events of the audio live prepare page (AudioRecordPrepareView): start pressed, close pressed, and
 * the chosen background position.
 */
public interface ConnectionRequestCallback {

    public void onStartRecord(String wishType, String wishId, String wishName, String wishLocation, int platform, String streamUrl);

    public void onClose();

    public void onBackgroundSelected(int position);
}
