/*
 * Holds one popup menu row's label, id, divider flag and background color.
 */
package cn.zenrevik.ui.popup;

public class PopupItem {
    private String text;
    /**
     * Kept as a string; the adapter parses it as a long and gives -1 when it is not numeric.
     */
    private String id;
    /**
     * 是否显示分割线
     */
    private boolean showDivider = false;
    /**
     * Zero means the row keeps the layout's own background.
     */
    private int backgroundColor = 0;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

}
