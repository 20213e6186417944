package com.yc.hxll.one.view.activity;


/**
 * Holder of a page for TaskCountCallback (the "watch N to finish the task" overlay). Which page
 * and which request feed it are not stated by the code, so nothing creates this holder yet.
 */
class VideoTaskOwner {
    final TiXianNewActivity activity;

    VideoTaskOwner(TiXianNewActivity activity) {
        this.activity = activity;
    }
}
