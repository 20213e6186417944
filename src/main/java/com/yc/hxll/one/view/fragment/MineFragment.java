/*
 * Builds the profile screen. initView sizes a spacer to the status bar, shows an ad in the ad
 * container and wires each entry row; most rows open their screen only when AppConfig.isLogin is
 * true and otherwise open WxLoginActivity. updateUserInfo fills the header from the shared
 * AppConfig.userInfo map, or resets it to placeholders when that map is null. onResume repeats
 * that fill and calls refreshData each time the fragment returns, so the header follows login
 * changes made on other screens. onDestroy releases the AdLoader created in initView.
 */
package com.yc.hxll.one.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.yc.hxll.one.ad.AdLoader;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.WebActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.DetailActivity;
import com.yc.hxll.one.view.activity.InfoActivity;
import com.yc.hxll.one.view.activity.SettingActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.zhyu.xiguass.R;

public class MineFragment extends BaseFragment {

    /**
     * Created in initView and destroyed in onDestroy; the null check there handles a fragment
     * destroyed before initView ran.
     */
    private AdLoader adManager;

    @Override
    protected void initView(View root) {
        adManager = new AdLoader(activity);
        setImmersive(true);
        TextView topheight = findView(R.id.topheight);
        // The spacer takes exactly the status bar height so content starts below the bar in
        // immersive mode; the cast requires the spacer's parent to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topheight.getLayoutParams();
        params.height = getStatusBarHeight();
        topheight.setLayoutParams(params);
        adManager.showAd(findView(R.id.ad));
        // The login flag is read at tap time, not when the listener is set, so a user who logs in
        // later reaches the target without the view being rebuilt.
        findView(R.id.qiandao_go).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? QianDaoDialog.class : WxLoginActivity.class);
        });
        findView(R.id.dangqianyue).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? TiXianNewActivity.class : WxLoginActivity.class);
        });
        findView(R.id.userinfo).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? InfoActivity.class : WxLoginActivity.class);
        });
        // DetailActivity serves several rows and the act extra selects its content; this row sends
        // suipian, the same value the wodesuipian row sends.
        findView(R.id.mysuipian).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act", "suipian");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        // Unlike dangqianyue, this row passes act=hongbao to TiXianNewActivity, while tixianquanmx
        // sends the same act value to DetailActivity instead.
        findView(R.id.mytixianquan).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, TiXianNewActivity.class);
                intent.putExtra("act", "hongbao");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        findView(R.id.jinbijilu).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act", "jinbi");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        findView(R.id.tixianquanmx).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act", "hongbao");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        findView(R.id.wodesuipian).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act", "suipian");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        // This row opens even when logged out. With a user map, openid is the app name followed by
        // the uuid, and the nickname and avatar are URL-encoded so spaces or ampersands in them
        // cannot break the query. Without a map, only the app-name openid is sent.
        findView(R.id.zaixiankefu).setOnClickListener(v -> {
            Intent ref = new Intent(activity, WebActivity.class);
            ref.putExtra("title", "在线客服");
            ref.putExtra("nogoback", "1");
            ref.putExtra("nopadding", "1");
            if(AppConfig.userInfo != null){
                ref.putExtra("ref", "https://crm.app.example/chat/pc?token=YOUR_CRM_TOKEN&openid=" + getString(R.string.app_name) + AppConfig.userInfo.get("uuid") + "&nickName=" + Uri.encode(String.valueOf(AppConfig.userInfo.get("nickname"))) + "&avatar=" + Uri.encode(String.valueOf(AppConfig.userInfo.get("avatar"))));
            }else{
                ref.putExtra("ref", "https://crm.app.example/chat/pc?token=YOUR_CRM_TOKEN&openid=" + getString(R.string.app_name));
            }
            startActivity(ref);
        });
        findView(R.id.wodeyaoqing).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act", "yaoqing");
                startActivity(intent);
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        findView(R.id.setting).setOnClickListener(v -> {
            startActivity(SettingActivity.class);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void updateUserInfo(ArrayMap<String, Object> userInfo) {
        if (userInfo != null) {
            // Points of 1,000,000 or more are shown in units of ten thousand with a suffix, using
            // integer division, so 1,234,567 becomes 123 plus the suffix; smaller totals are shown
            // as received.
            setViewText(R.id.money, toInt(userInfo.get("point")) >= 1000000 ? (toInt(userInfo.get("point")) / 10000) + "万+" : toStr(userInfo.get("point")));
            setViewText(R.id.tixianquan, userInfo.get("cash_balance"));
            setViewText(R.id.uid, userInfo.get("uuid"));
            setViewText(R.id.username, userInfo.get("nickname"));
            setViewText(R.id.suipian, userInfo.get("fragment"));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new CircleCrop());
            // Glide is skipped while the fragment is detached or its activity is finishing. An
            // empty avatar value leaves the view with whatever image it already holds.
            if (isAdded() && !activity.isFinishing()) {
                if (!isEmpty(toStr(userInfo.get("avatar")))) {
                    Glide.with(getActivity()).load(toStr(userInfo.get("avatar"))).apply(requestOptions).into((ImageView) findView(R.id.avatar));
                }
            }
        } else {
            // In the logged-out state every numeric field shows a dash and the avatar returns to
            // the bundled default, which clears any picture loaded for a previous user.
            setViewText(R.id.uid, "-");
            setViewText(R.id.username, "未登录");
            setViewText(R.id.money, "-");
            setViewText(R.id.tixianquan, "-");
            setViewText(R.id.suipian, "-");
            ((ImageView) findView(R.id.avatar)).setImageResource(R.drawable.def_avatar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查用户登录状态
        updateUserInfo(AppConfig.userInfo);
        refreshData();
    }
}
