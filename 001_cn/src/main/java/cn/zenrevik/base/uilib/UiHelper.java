package cn.zenrevik.base.uilib;

/**
 * Interface helper a page keeps for later use.
 */
public class UiHelper {
}
