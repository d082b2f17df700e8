/*
 * Keeps a static stack of Frames, one per level of nested synchronous notification. push reuses a
 * preallocated Frame or grows the list, and pop only lowers depth. increaseCount and decreaseCount
 * adjust the count and index of every active Frame with a matching tag, so iterations lower on the
 * stack stay consistent after notifications are added or removed.
 */
package cn.zenrevik.observer;

import cn.zenrevik.base.log.Logger;

import java.util.ArrayList;

/**
 * 工具类：维护同步通知调用栈上每一个Frame的变化
 */

public class MessageManager {
  private static final int INITIAL_CAPACITY = 2;
  private static int depth = 0; //当前栈深
  private static ArrayList<Frame> frames = new ArrayList<Frame>(INITIAL_CAPACITY);

  public static final class Frame {
    public int tag;
    public int index;
    public int count;

  }

  //Initialize
  static  {
    for (int i=0; i<INITIAL_CAPACITY; ++i) {
      frames.add(new Frame());
    }
  }

  /**
   * 入栈
   * @param tag 匹配的标签
   * @param count 同步通知的数目
   * @return 新入栈的Frame
   */
  public static Frame push(int tag, int count) {
    Frame f;
    // The list only grows here. For example, with capacity 2, a third nested push (depth 2) adds a
    // Frame and logs 3.
    if (depth == frames.size()) {
      f = new Frame();
      frames.add(f);
      Logger.d("MessageManager", "同步通知嵌套达到"+(depth+1)+"层");
    } else {
      f = frames.get(depth);
    }
    f.tag = tag;
    f.index = 0;
    f.count = count;
    ++depth;
    return f;
  }

 public static void pop() {
    --depth;
  }

  /**
   * 增加所有Frame的count，当增加同步通知时
   */
  public static void increaseCount(int tag) {
    for (int i=0; i<depth; ++i) {
      Frame f = frames.get(i);
      if (f.tag == tag) {
        ++f.count;
      }
    }
  }

  /**
   * 减少所有Frame的count，当减少同步通知时
   */
  public static void decreaseCount(int tag, int index) {
    for (int i=0; i<depth; ++i) {
      Frame f = frames.get(i);
      if (f.tag == tag) {
        --f.count;
        // This keeps the iteration on the same next element. For example, removing index 1 while
        // f.index is 3 moves f.index to 2.
        if (index <= f.index) --f.index;
      }
    }
  }
}
