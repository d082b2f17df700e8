/*
 * Declares one factory method per load-state view: empty, loading, failed, network error and
 * error, each built from a supplied LayoutInflater.
 */
package cn.zenrevik.ui.online;

import android.view.LayoutInflater;
import android.view.View;

public interface StateViewFactory {
    public View createEmptyView(LayoutInflater inflater);
    public View createLoadingView(LayoutInflater inflater);
    public View createFailedView(LayoutInflater inflater);
    public View createNetErrorView(LayoutInflater inflater);
    public View createErrorView(LayoutInflater inflater);
}
