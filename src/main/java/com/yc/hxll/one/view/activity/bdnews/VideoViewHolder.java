/*
 * Builds a 180dp box whose cover picture fills it, with a white play mark centred on top, above
 * the source line. The cover shows the item's first picture url, or is cleared when the item has
 * none.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/**
 * A video row: the cover picture with a play mark (layout bd_news_item_video2).
 */
public class VideoViewHolder extends AbstractViewHolder {

    private final ImageView cover;

    public VideoViewHolder(View root) {
        super(root);
        FrameLayout box = new FrameLayout(root.getContext());
        cover = newPicture();
        box.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView play = new TextView(root.getContext());
        play.setText("▶");
        play.setTextColor(Color.WHITE);
        play.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        // Added after the cover, so the FrameLayout draws the mark over the picture.
        box.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addPictureView(box, 180);
    }

    @Override
    protected void showPictures(IBasicCPUData data) {
        List<String> pictures = picturesOf(data);
        load(cover, pictures == null || pictures.isEmpty() ? null : pictures.get(0));
    }
}
