/*
 * Reacts to the server's video-task progress reply. While count is below max, it lays a progress
 * layout over the activity and writes the progress text; otherwise it marks the owner's activity
 * taskComplete.
 */
package com.yc.hxll.one.view.activity;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yc.hxll.one.http.HttpCallback;
import com.zhyu.xiguass.R;

class TaskCountCallback extends HttpCallback {
    final VideoTaskOwner taskOwner;
    final Activity activity;

    TaskCountCallback(VideoTaskOwner taskOwner, Activity activity) {
        super();
        this.taskOwner = taskOwner;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> info) {
        // Both values are parsed with parseint before the comparison. For example, count 2 with
        // max 5 shows the overlay, while count 5 with max 5 marks the task complete.
        if (taskOwner.activity.parseint(info.get("count")) < taskOwner.activity.parseint(info.get("max"))) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 获取Xml资源
            View view = inflater.inflate(R.layout.plugin_video_cj, null, false);
            // FILL_PARENT in both directions makes the inflated layout cover the whole content
            // area, on top of the views already there.
            activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            taskOwner.activity.setText(view, R.id.pro_rw_text, "看" + info.get("max") + "个可完成任务，已看" + info.get("count") + "个，加油！");
            // The same text is set both on the newly inflated view and through the activity-level
            // setText.
            taskOwner.activity.setText(R.id.pro_rw_text, "看" + info.get("max") + "个可完成任务，已看" + info.get("count") + "个，加油！");
        } else {
            taskOwner.activity.taskComplete = true;
        }
    }
}
