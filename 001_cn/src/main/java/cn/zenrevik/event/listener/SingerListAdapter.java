package cn.zenrevik.event.listener;

import cn.zenrevik.event.SingerListListener;

/**
 * Empty SingerListListener, so callers override onSingerList only when needed.
 */
public class SingerListAdapter implements SingerListListener {
}
