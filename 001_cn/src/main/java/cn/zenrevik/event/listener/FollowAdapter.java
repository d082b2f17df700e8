/*
 * Empty concrete FollowAnchorListener, usable as a no-op listener or as a base class to subclass.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.event.FollowAnchorListener;

public class FollowAdapter implements FollowAnchorListener {
}
