package cn.zenrevik.core.module;

/**
 * 模块的生命周期。模块由ModuleManager创建：
 * 创建后依次调用onCreate()、register()、registerObserver()、registerObservers()、init()、onResume()；
 * 退出时依次调用onPause()、release()、unregister()、unregisterObserver()、unregisterObservers()、onDestroy()。
 * 模块只需覆盖用得到的步骤，其余步骤默认什么也不做。
 */
public interface ModuleLifecycle {
    /** 模块刚创建时调用 */
    default void onCreate() {
    }

    /** 登记观察者之后调用，模块开始工作 */
    default void init() {
    }

    /** init()之后调用，模块开始接收通知 */
    default void onResume() {
    }

    /** 退出时最先调用，模块不再接收通知 */
    default void onPause() {
    }

    /** 退出时调用，释放模块持有的资源 */
    default void release() {
    }

    /** 注销观察者之后调用，模块不再使用 */
    default void onDestroy() {
    }

    /** 登记观察者 */
    default void register() {
    }

    /** 注销register()登记的观察者 */
    default void unregister() {
    }

    /** 登记观察者 */
    default void registerObserver() {
    }

    /** 注销registerObserver()登记的观察者 */
    default void unregisterObserver() {
    }

    /** 登记观察者 */
    default void registerObservers() {
    }

    /** 注销registerObservers()登记的观察者 */
    default void unregisterObservers() {
    }
}
