package com.yc.hxll.one.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

import java.security.SecureRandom;

/**
 * Task 4, the wheel: "开始抽奖" plays a rewarded video (ad type {@value #AD_TYPE}); when it ends,
 * ZhuanPanCallback calls {@link #onAdFinished()}, which spins the wheel to a random sector and
 * shows where it stopped.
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
        for (int i = 0; i < SECTORS.length; i++) {
            text.append(i + 1).append(". ").append(SECTORS[i]).append('\n');
        }
        wheel.setText(text.toString().trim());

        start = findViewById(R.id.page_button);
        start.setOnClickListener(v -> {
            if (spinning) {
                return;
            }
            spinning = true;
            waitingAd = true;
            start.setEnabled(false);
            TrialRewardController.getInstance().loadAd(this, AD_TYPE, "", new ZhuanPanCallback(this));
        });
    }

    /** The video ended (or failed): spins the wheel and shows the sector it stops on. */
    void onAdFinished() {
        if (!waitingAd || isFinishing()) {
            return;
        }
        waitingAd = false;
        final int sector = new SecureRandom().nextInt(SECTORS.length);
        float sweep = 360f / SECTORS.length;
        float target = wheel.getRotation() - wheel.getRotation() % 360 + 3 * 360 + sector * sweep;
        ObjectAnimator spin = ObjectAnimator.ofFloat(wheel, "rotation", wheel.getRotation(), target);
        spin.setDuration(2000);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                String result = "第" + (sector + 1) + "格：" + SECTORS[sector];
                setText(R.id.page_text, result);
                showToast(result);
                spinning = false;
                start.setEnabled(true);
            }
        });
        spin.start();
    }
}
