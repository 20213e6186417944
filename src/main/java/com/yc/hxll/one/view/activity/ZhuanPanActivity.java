/*
 * Two flags gate the flow: spinning blocks taps from the click until the wheel stops or the
 * request fails, and waitingAd lets onAdFinished act only once per video. After the video, the
 * backend reply drives everything. Its sector picks the stopping angle, and its coin, coupon and
 * fragment counts decide whether a dialog appears.
 */
package com.yc.hxll.one.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

/**
 * Task 4, the wheel: "开始抽奖" plays a rewarded video (ad type {@value #AD_TYPE}); when it ends,
 * ZhuanPanCallback calls {@link #onAdFinished()}, which asks the backend for the spin; the wheel
 * stops on the backend's sector and the reward shows in RewardDialog (谢谢参与 only under the wheel).
 * The backend counts the day's spins for the task row.
 */
public class ZhuanPanActivity extends BaseActivity {

    /** Ad type of the wheel's video (no other caller uses 4). */
    static final int AD_TYPE = 4;
    /** The wheel's sectors, clockwise. */
    private static final String[] SECTORS = {"金币", "提现券", "碎片", "谢谢参与", "金币", "提现券", "碎片", "谢谢参与"};

    private TextView wheel;
    private Button start;
    /** True from the tap until the wheel stops. */
    private boolean spinning;
    /** True while the video plays; one spin per video. */
    private boolean waitingAd;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_wheel);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "幸运转盘");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        wheel = findViewById(R.id.page_wheel);
        StringBuilder text = new StringBuilder();
        // Lists the sectors numbered from 1, one per line; trim drops the final newline.
        for (int i = 0; i < SECTORS.length; i++) {
            text.append(i + 1).append(". ").append(SECTORS[i]).append('\n');
        }
        wheel.setText(text.toString().trim());

        start = findViewById(R.id.page_button);
        start.setOnClickListener(v -> {
            // Ignores taps while a spin is in progress; spinning is cleared only when the wheel
            // stops or the request fails.
            if (spinning) {
                return;
            }
            spinning = true;
            // Set before the ad loads so that the callback's onAdFinished is accepted.
            waitingAd = true;
            start.setEnabled(false);
            TrialRewardController.getInstance().loadAd(this, AD_TYPE, "", new ZhuanPanCallback(this));
        });
    }

    /** The video ended (or failed): asks the backend for the spin, which picks and credits the sector. */
    void onAdFinished() {
        // A second call for the same video, such as an end event followed by a failure, returns
        // here. So does a call arriving while the page is closing.
        if (!waitingAd || isFinishing()) {
            return;
        }
        waitingAd = false;
        new HttpRequest(this, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                spin(data);
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                // Failure also runs onError, so the button comes back and the user can watch
                // another video to retry.
                super.onFailure(reply, context);
                onError();
            }

            @Override
            public void onError() {
                spinning = false;
                start.setEnabled(true);
            }
        }).request("https://api.taskapp.example/api/v2/zhuan/spin", null);
    }

    /** Turns the wheel to the backend's sector, then shows what it gave. */
    private void spin(ArrayMap<String, Object> data) {
        final int sector = parseint(data.get("sector"));
        float sweep = 360f / SECTORS.length;
        // Drops the partial turn, then adds three full turns and the sector's offset, so after the
        // animation the rotation mod 360 equals sector × 45. Example: rotation 100 and sector 2
        // give 100 − 100 + 1080 + 90 = 1170, a 1070° sweep; the next spin starts from 1170.
        float target = wheel.getRotation() - wheel.getRotation() % 360 + 3 * 360 + sector * sweep;
        ObjectAnimator spin = ObjectAnimator.ofFloat(wheel, "rotation", wheel.getRotation(), target);
        spin.setDuration(2000);
        // Decelerating makes the wheel slow into the chosen sector over the two seconds.
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(R.id.page_text, "第" + (sector + 1) + "格：" + SECTORS[sector]);
                int coin = parseint(data.get("coin")), coupon = parseint(data.get("coupon")),
                        fragment = parseint(data.get("fragment"));
                // No dialog appears when all three amounts are zero; the sector line set above is
                // then the only result shown.
                if (coin + coupon + fragment > 0) {
                    RewardDialog.getInstance().show(ZhuanPanActivity.this, 0, coin, fragment, coupon, "", "幸运转盘", null);
                }
                // The flags are cleared only after the result is shown, so a new tap cannot start
                // while the wheel is still turning.
                spinning = false;
                start.setEnabled(true);
            }
        });
        spin.start();
    }
}
