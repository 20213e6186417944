// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the short-video "draw" feed it hands over.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The draw feed as a support Fragment: a plain text view says which video of which channel stands here.
 * A tap moves to the next video; pause/resume switch the shown play state.
 */
public class DPDrawFragment extends Fragment implements IDPWidget {
    private DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
    private int position;
    private boolean playing = true;
    private TextView text;

    static IDPWidget create(DPWidgetDrawParams params) {
        DPDrawFragment fragment = new DPDrawFragment();
        fragment.params = params;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setTextColor(Color.WHITE); // readable on the tab's dark feed area
        text.setOnClickListener(v -> {
            position++;
            show();
        });
        show();
        return text;
    }

    private void show() {
        if (text != null) {
            text.setText("短视频（替身）：频道类型 " + params.drawChannelType + "，内容类型 " + params.drawContentType
                    + "，第 " + (position + 1) + " 条视频，" + (playing ? "播放中" : "已暂停"));
        }
    }

    /** The host hands on its tab's hide / pause / resume; the video stops and plays with them. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        playing = !hidden;
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void resume() {
        playing = true;
        show();
    }

    @Override
    public void pause() {
        playing = false;
        show();
    }

    @Override
    public void destroy() {
        playing = false;
        show();
    }
}
