/*
 * T is the presenter type that the view receives.
 */
package com.galneza.module;

/**
 * 界面一侧的接口：presenter 创建时通过 setPresenter 把自己交给界面。
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
