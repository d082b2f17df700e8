/*
 * Empty concrete CoffeeListener, usable as a no-op listener or as a base class to subclass.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.event.CoffeeListener;

public class CoffeeAdapter implements CoffeeListener {
}
