package cn.zenrevik.base.uilib.kwactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the app's fragment screens. The launching intent and every later one that
 * reaches the running activity go through handleIntent, so a subclass routes both the same way.
 */
public class KwFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() follows the latest intent, as handleIntent sees it.
        setIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Called with the launching intent after onCreate and with each new intent. Does nothing by
     * default.
     */
    protected void handleIntent(Intent intent) {
    }
}
