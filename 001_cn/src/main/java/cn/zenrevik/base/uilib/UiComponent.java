package cn.zenrevik.base.uilib;

/**
 * A part of a page's interface; pages keep one for later use.
 */
public class UiComponent {
}
