/*
 * Adds a single 160dp picture above the source line and shows the item's first picture url in it,
 * or clears it when the item has no pictures.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/**
 * A news row with one picture (layout bd_news_item_onepic).
 */
public class OnePicViewHolder extends AbstractViewHolder {

    private final ImageView picture;

    public OnePicViewHolder(View root) {
        super(root);
        picture = newPicture();
        addPictureView(picture, 160);
    }

    @Override
    protected void showPictures(IBasicCPUData data) {
        List<String> pictures = picturesOf(data);
        load(picture, pictures == null || pictures.isEmpty() ? null : pictures.get(0));
    }
}
