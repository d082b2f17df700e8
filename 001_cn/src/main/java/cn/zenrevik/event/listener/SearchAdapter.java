/*
 * Empty concrete SearchListener, usable as a no-op listener or as a base class to subclass.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.event.SearchListener;

public class SearchAdapter implements SearchListener {
}
