/*
 * Its Class object is the monitor both API singletons lock while they are created.
 */
package com.galneza.remote;

/**
 * 接口单例创建时的同步锁。
 */
public final class SingletonLock {
    private SingletonLock() {
    }
}
