package cn.zenrevik.core.event;

/**
 * 头像选择结果（OBSERVER_USERPIC）
 */
public interface UserPicEvent extends UserPicListener {
    default void setUserPic() {
    }

    default void setUserPicBitmap() {
    }

    default void setUserPicPath() {
    }
}
