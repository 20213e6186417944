/*
 * Builds a horizontal strip of three equally wide pictures, 80dp high, above the source line and
 * fills them from the item's first three picture urls.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/**
 * A news row with three pictures side by side (layout bd_news_item_threepics).
 */
public class ThreePicsViewHolder extends AbstractViewHolder {

    private final ImageView[] pictures = new ImageView[3];

    public ThreePicsViewHolder(View root) {
        super(root);
        LinearLayout row = new LinearLayout(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = newPicture();
            // Zero width with weight 1 splits the strip into equal thirds; the second and third
            // pictures get a 4dp gap on their left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = dp(4);
            }
            row.addView(pictures[i], params);
        }
        addPictureView(row, 80);
    }

    @Override
    protected void showPictures(IBasicCPUData data) {
        List<String> urls = picturesOf(data);
        for (int i = 0; i < pictures.length; i++) {
            // With only 2 urls, the first two pictures load and the third is cleared, so a reused
            // row drops its old third picture.
            load(pictures[i], urls != null && i < urls.size() ? urls.get(i) : null);
        }
    }
}
