package cn.zenrevik.base.uilib.menudrawer;

/**
 * Side of the screen the menu slides in from.
 */
public enum Position {
    LEFT, RIGHT, TOP, BOTTOM
}
