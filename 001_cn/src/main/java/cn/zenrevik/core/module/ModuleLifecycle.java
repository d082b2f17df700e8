package cn.zenrevik.core.module;

/**
 * 模块的生命周期。模块由ModuleManager创建：创建后依次调用register()、registerObservers()、init()；
 * 退出时依次调用release()、unregister()、unregisterObservers()。
 * 模块只需覆盖用得到的步骤，其余步骤默认什么也不做。
 */
public interface ModuleLifecycle {
    /** 模块创建后调用 */
    default void init() {
    }

    /** 退出时调用，释放模块持有的资源 */
    default void release() {
    }

    /** 创建后、init()之前调用，用于登记观察者 */
    default void register() {
    }

    /** release()之后调用，注销register()登记的观察者 */
    default void unregister() {
    }

    /** 创建后、init()之前调用，用于登记观察者 */
    default void registerObservers() {
    }

    /** release()之后调用，注销registerObservers()登记的观察者 */
    default void unregisterObservers() {
    }
}
