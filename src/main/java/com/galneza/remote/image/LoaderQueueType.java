package com.galneza.remote.image;

/**
 * 图片任务的排队顺序：FIFO 先来先取，LIFO 后来先取。
 */
public enum LoaderQueueType {
    FIFO, LIFO
}
