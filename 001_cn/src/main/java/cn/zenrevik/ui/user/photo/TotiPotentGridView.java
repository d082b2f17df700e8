package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.List;

/**
 * Photo grid that fills itself: startLoading asks the listener for the data off the main thread
 * (loadData, with how many items are already shown) and hands the result back on the main thread
 * (onDataLoaded), with a spinner showing meanwhile.
 */
public class TotiPotentGridView extends FrameLayout {

    public interface GridLoadListener {
        /** Runs off the main thread. */
        List<Object> loadData(int skip);

        void onReset();

        void onDataLoaded(List<Object> result);
    }

    private final GridView gridView;
    private final ProgressBar progressBar;
    private GridLoadListener listener;
    private LoadTask task;

    public TotiPotentGridView(Context context) {
        this(context, null);
    }

    public TotiPotentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setCommViewListener(GridLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Drops what is shown (onReset) and loads from the start. A load still running is cancelled.
     */
    public void startLoading() {
        if (listener == null) {
            return;
        }
        if (task != null) {
            task.cancel(false);
        }
        listener.onReset();
        progressBar.setVisibility(View.VISIBLE);
        task = new LoadTask(listener);
        task.execute(0);
    }

    private class LoadTask extends AsyncTask<Integer, Void, List<Object>> {
        private final GridLoadListener loadListener;

        LoadTask(GridLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        protected List<Object> doInBackground(Integer... skip) {
            return loadListener.loadData(skip[0]);
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            progressBar.setVisibility(View.GONE);
            if (task == this) {
                task = null;
            }
            loadListener.onDataLoaded(result);
        }

        @Override
        protected void onCancelled() {
            if (task == null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
