/*
 * A single callback through which a panel asks its listener to open a dialog.
 */
package cn.zenrevik.ui.room.control;

/**
 * 主播面板的回调：面板里点了"发红包"游戏时，由监听者打开发红包对话框
 */
public interface PanelListener2 {
    void showDialog();
}
