package com.galneza.remote.image;

/**
 * 图片任务的排队顺序：LIFO 后来先取。
 */
public enum LoaderQueueType {
    LIFO
}
