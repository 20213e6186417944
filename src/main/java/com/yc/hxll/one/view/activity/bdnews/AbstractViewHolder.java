/*
 * Builds and fills the rows of the Baidu native news list. The base holder takes an inflated row
 * root that must be a LinearLayout and appends a title and a source line to it. Each subclass then
 * inserts its picture views between those two through addPictureView, from inside its own
 * constructor. bind sets the text, then calls the subclass's showPictures, which reads urls with
 * picturesOf and fills views with load. load clears a view when the url is missing, so a recycled
 * row never keeps the previous item's picture. A tap passes the click to the bound item first,
 * then to the listener.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.yc.hxll.one.util.CommonUtils;

import java.util.List;

/**
 * One row of the Baidu news list. The row's layout (a vertical LinearLayout) gets a title, the
 * kind's pictures (added by the subclass) and a source line; {@link #bind} fills them from an
 * item, and a tap opens the item and tells the {@link ItemActionListener}.
 */
public abstract class AbstractViewHolder {

    /** Told when the row is tapped. */
    public interface ItemActionListener {
        void onItemClick();
    }

    /**
     * root and content are the same object; the cast in the constructor throws if the row layout's
     * root is not a LinearLayout.
     */
    protected final View root;
    protected final LinearLayout content;
    private final TextView titleView;
    private final TextView sourceView;
    /**
     * Null until the first bind, and the click handler ignores taps until then.
     */
    private IBasicCPUData data;
    private ItemActionListener itemActionListener;

    protected AbstractViewHolder(View root) {
        this.root = root;
        this.content = (LinearLayout) root;
        Context context = root.getContext();
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setMaxLines(2);
        sourceView = new TextView(context);
        sourceView.setTextColor(Color.parseColor("#999999"));
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.addView(titleView);
        content.addView(sourceView);
        // Gives every new row a 16sp title and a white background before the adapter applies its
        // own style.
        setStyle(Color.WHITE, 0);

        root.setOnClickListener(v -> {
            if (data == null) {
                return;
            }
            // The SDK handles the click first (opening the item); the listener hears about it
            // afterwards.
            data.handleClick(v);
            if (itemActionListener != null) {
                itemActionListener.onItemClick();
            }
        });
    }

    /** Shows the item at this position. */
    public void bind(IBasicCPUData data, int position) {
        this.data = data;
        titleView.setText(data.getTitle());
        // For example, type "ad" gives 广告 and "video" gives 视频; any other type, null included,
        // gives 资讯.
        sourceView.setText(sourceOf(data.getType()));
        // Runs after data is stored, so the subclass sees the item being bound.
        showPictures(data);
    }

    /** The source line: what kind of item this is (the content SDK gives no author). */
    private static String sourceOf(String type) {
        if ("ad".equals(type)) {
            return "广告";
        }
        return "video".equals(type) ? "视频" : "资讯";
    }

    /** Shows the item's pictures in the subclass's views. */
    protected abstract void showPictures(IBasicCPUData data);

    /** Row background colour and text style (0 normal; each step up makes the title 2sp larger). */
    public void setStyle(int backgroundColor, int style) {
        root.setBackgroundColor(backgroundColor);
        // Negative styles count as 0: style 3 gives 16 + 6 = 22sp, and style -1 gives 16sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 + 2 * Math.max(style, 0));
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /** Adds a view between the title and the source line. */
    protected void addPictureView(View view, int heightDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(heightDp));
        params.topMargin = dp(6);
        params.bottomMargin = dp(6);
        // Inserting at the source line's current index puts the view just above it, so views added
        // one after another stack in call order. For example, children [title, source] give index
        // 1, which yields [title, picture, source].
        content.addView(view, content.indexOfChild(sourceView), params);
    }

    /** A picture view that fills its place. */
    protected ImageView newPicture() {
        ImageView image = new ImageView(root.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return image;
    }

    /** The item's pictures: the small ones, or else the large ones. */
    protected static List<String> picturesOf(IBasicCPUData data) {
        // Small pictures win when there is at least one; otherwise the large list is returned as
        // is, which may be null or empty, so callers check both.
        List<String> small = data.getSmallImageUrls();
        if (small != null && !small.isEmpty()) {
            return small;
        }
        return data.getImageUrls();
    }

    /** Loads the url into the view, or clears the view when there is no url. */
    protected void load(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            // Clearing matters because rows are reused: without it, an item with no picture would
            // show the previous item's picture.
            view.setImageDrawable(null);
        } else {
            Glide.with(root.getContext()).load(url).into(view);
        }
    }

    protected int dp(int value) {
        return CommonUtils.dp2px(root.getContext(), value);
    }
}
