package cn.zenrevik.base.uilib.kwactivity;

import android.app.Activity;
import android.content.Intent;

/**
 * Plain activity base. A new intent for the running activity goes to handleNewIntent; a subclass
 * that calls super.onNewIntent from there reaches the framework's onNewIntent, not itself again.
 */
public class KwActivity extends Activity {

    private boolean dispatchingNewIntent = false;

    @Override
    protected void onNewIntent(Intent intent) {
        if (dispatchingNewIntent) {
            super.onNewIntent(intent);
            return;
        }
        dispatchingNewIntent = true;
        try {
            handleNewIntent(intent);
        } finally {
            dispatchingNewIntent = false;
        }
    }

    /**
     * Default keeps getIntent() in step with the newest intent.
     */
    protected void handleNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
