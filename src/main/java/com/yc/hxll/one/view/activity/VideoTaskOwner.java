/*
 * Wraps one withdraw page in a final field, set once by the constructor and never reassigned.
 */
package com.yc.hxll.one.view.activity;


/**
 * Holder of a page for TaskCountCallback (the "watch N to finish the task" overlay). Nothing creates
 * this holder.
 */
class VideoTaskOwner {
    final TiXianNewActivity activity;

    VideoTaskOwner(TiXianNewActivity activity) {
        this.activity = activity;
    }
}
