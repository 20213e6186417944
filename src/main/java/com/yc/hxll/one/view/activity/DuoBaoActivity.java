/*
 * Shows the treasure-draw screen and runs the draw flow. loadIndex fetches the current draw and
 * fills the header, the product strip, the grid of the user's own codes and the first page of the
 * participation log. The static drawType field holds the button state: 0 is a coin draw, 1 is a
 * draw that needs a reward ad, and 2 is busy or ended. submitDraw posts a draw with the current
 * type. A coin draw returns a code straight away; an ad draw returns a ticket, which
 * requestDrawCode turns into a code. Either code goes back into loadIndex, which refreshes the
 * screen and opens the result dialog.
 */
package com.yc.hxll.one.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.bean.DuobaoIndex;
import com.yc.hxll.one.bean.DuobaoList;
import com.yc.hxll.one.bean.DuobaoNotice;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.EmptyUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.WebActivity;
import com.yc.hxll.one.view.custom.LevelProgressBar;
import com.yc.hxll.one.view.custom.VerticalTextview;
import com.zhyu.xiguass.R;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DuoBaoActivity extends BaseActivity {

    /**
     * Package-visible, like logAdapter, logRecycler, duobaoList, page, perPage and records,
     * because LogCallback and LoadMoreListener read and write these fields directly.
     */
    SmartRefreshLayout refreshLayout;
    private VerticalTextview noticeView;
    private RecyclerView hengRecycler;
    private RecyclerHengAdapter hengAdapter;
    private RecyclerView duobaoRecycler;
    private RecyclerGridAdapter gridAdapter;
    /**
     * Stays null until the first log reply arrives; LogCallback creates it once and only notifies
     * it after that.
     */
    RecyclerViewAdapter logAdapter;
    RecyclerView logRecycler;
    private TextView tipView;
    private TextView titleView;
    private TextView timeView;
    private TextView numberView;
    private ImageView actionButton;
    private LinearLayout noDataView;

    /**
     * Notice texts handed to the scrolling view; each notice load replaces them rather than
     * appending.
     */
    private List<String> notices = new ArrayList<>();
    private DuobaoIndex duobaoIndex = new DuobaoIndex();
    private DuobaoNotice notice = new DuobaoNotice();
    DuobaoList duobaoList = new DuobaoList();
    /**
     * The log page number starts at 1 and goes into the log request. It is reset to 1 on every
     * index load. A page shorter than perPage (10) is taken as the last page.
     */
    int page = 1;
    int perPage = 10;
    /**
     * All log rows loaded so far for the current draw, one page after another. The log adapter
     * shows this same list, so it must be cleared in place and never replaced by a new list.
     */
    List<DuobaoList.DataBeanX.DataBean> records = new ArrayList<>();

    @Override
    protected void onLoad(Bundle bundle) {
        setContentView(R.layout.activity_duobao);
        setStatusBarFullTransparent(true);
        refreshLayout = findViewById(R.id.smartrefresh);
        noticeView = findViewById(R.id.playtext);
        hengRecycler = findViewById(R.id.recycler_heng);
        duobaoRecycler = findViewById(R.id.recycler_duobao);
        logRecycler = findViewById(R.id.recycler_view);
        tipView = findViewById(R.id.duobao_tv);
        titleView = findViewById(R.id.duobao_title);
        timeView = findViewById(R.id.duobao_time);
        numberView = findViewById(R.id.duobao_number);
        actionButton = findViewById(R.id.duobao_liji);
        noDataView = findViewById(R.id.no_data);
        // Pull-to-refresh and auto load-more are both off, so the only paging trigger is a manual
        // pull-up that reaches LoadMoreListener.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        logRecycler.setNestedScrollingEnabled(false);

        // 参与记录
        findViewById(R.id.jl).setOnClickListener(v -> startActivity(DuoBaoRecordActivity.class));

        // 我的记录
        findViewById(R.id.my).setOnClickListener(v -> startActivity(DuoBaoMyActivity.class));

        // 规则
        findViewById(R.id.gz).setOnClickListener(v -> {
            // The rule link is filled in by loadIndex from rule_link; if the index has not arrived
            // yet or the link is empty, a toast is shown instead.
            if (!EmptyUtils.isEmpty(AppConfig.ruleLink)) {
                // 打开规则
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "夺宝规则");
                intent.putExtra("ref", AppConfig.ruleLink);
                startActivity(intent);
            } else {
                showToast("暂无规则");
            }
        });

        // 返回
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // 立即夺宝
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // drawType is also 2 while a draw request or a reward ad is pending, because
                // submitDraw sets it before sending. Taps then only show the wait toast.
                if (drawType == 2) {
                    showToast("请稍等...");
                } else {
                    submitDraw();
                }
            }
        });

        if (records.size() > 0) {
            records.clear();
        }
        // An empty draw code means a plain refresh: the screen is filled but no result dialog
        // opens.
        loadIndex("");

        // 获取广播消息
        loadNotice();
    }

    /**
     * The drawCode argument is empty for a plain refresh and holds the code just won after a draw;
     * only a non-empty code opens the result dialog. The GET reply sets drawType from st, so any
     * later load replaces the value that submitDraw left behind.
     */
    private void loadIndex(String drawCode) {
        new HttpRequest(mActivity, new HttpCallback() {

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                titleView.setText(map.get("title").toString());
                timeView.setText(map.get("open_date").toString());
                numberView.setText("已有" + map.get("num").toString() + "人夺宝");

                // Copies the raw reply map into a fastjson object so it can be bound to
                // DuobaoIndex, which gives typed access to prods and my.
                JSONObject jsonMapper = new JSONObject();
                jsonMapper.putAll(map);
                duobaoIndex = jsonMapper.toJavaObject(DuobaoIndex.class);

                // Stored globally, because the rules button reads it later from AppConfig rather
                // than from this reply.
                AppConfig.ruleLink = map.get("rule_link").toString();

                // 加载参与记录: every load shows the log from its first page again
                page = 1;
                // The adapter is notified here so it does not keep pointing at rows that were just
                // removed.
                if (records.size() > 0) {
                    records.clear();
                    logAdapter.notifyDataSetChanged();
                }
                // Clears the no-more-data state left by the last page of an earlier load, so
                // pull-up paging works again for the new log.
                refreshLayout.resetNoMoreData();
                // The log is requested for the draw id taken from this reply, so it follows
                // whichever draw the server currently reports.
                loadLog(parseint(map.get("id")));

                // st 0 allows a coin draw and shows the coin cost; st 1 asks for an ad; any other
                // value ends the draw, sets drawType to 2 and makes the button unclickable.
                if (parseint(map.get("st")) == 0) {
                    drawType = 0;
                    String s = "本次需消耗<font color='#ff3333'>" + map.get("coin").toString() + "</font>枚金币";
                    tipView.setText(Html.fromHtml(s));
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.duobao_liji));
                    actionButton.setClickable(true);

                    // Repeats the paging reset before the dialog opens; the size passed is the
                    // number of codes the user holds in this draw.
                    if (!EmptyUtils.isEmpty(drawCode)) {
                        page = 1;
                        if (records.size() > 0) {
                            records.clear();
                        }
                        refreshLayout.resetNoMoreData();
                        showResultDialog(drawCode, duobaoIndex.getMy().size(), parseint(map.get("st")));
                    }
                } else if (parseint(map.get("st")) == 1) {
                    drawType = 1;
                    tipView.setText(Html.fromHtml("<font color='#969799'>注：需观看广告视频</font>"));
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.duobao_jixu));
                    actionButton.setClickable(true);

                    if (!EmptyUtils.isEmpty(drawCode)) {
                        page = 1;
                        if (records.size() > 0) {
                            records.clear();
                        }
                        refreshLayout.resetNoMoreData();
                        showResultDialog(drawCode, duobaoIndex.getMy().size(), parseint(map.get("st")));
                    }
                } else {
                    // 已结束
                    drawType = 2;
                    // For an ended draw, a non-empty code still opens the dialog, which then takes
                    // its st == 2 branch.
                    tipView.setText("");
                    actionButton.setClickable(false);
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.duobao_jieshu));

                    if (!EmptyUtils.isEmpty(drawCode)) {
                        page = 1;
                        if (records.size() > 0) {
                            records.clear();
                        }
                        refreshLayout.resetNoMoreData();
                        showResultDialog(drawCode, duobaoIndex.getMy().size(), parseint(map.get("st")));
                    }
                }

                // The first product starts out selected, since the strip draws type 1 in red and
                // type 0 in grey. This expects at least one product in the reply.
                duobaoIndex.getProds().get(0).setType(1);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                hengRecycler.setLayoutManager(linearLayoutManager);

                hengAdapter = new RecyclerHengAdapter(mActivity, duobaoIndex.getProds());
                hengRecycler.setAdapter(hengAdapter);

                // Keeps exactly one product selected. A tap on the already selected item does
                // nothing; any other tap clears every type to 0, marks the tapped one as 1 and
                // redraws the strip.
                hengAdapter.setOnItemClickListener(new RecyclerHengAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (duobaoIndex.getProds().get(position).getType() == 1)
                            return;
                        for (int i = 0; i < duobaoIndex.getProds().size(); i++) {
                            duobaoIndex.getProds().get(i).setType(0);
                        }

                        duobaoIndex.getProds().get(position).setType(1);
                        hengAdapter.notifyDataSetChanged();
                    }
                });

                // The user's codes fill a grid of four columns. When the user holds none, the
                // no-data view is shown and the grid is hidden.
                if (!EmptyUtils.isEmpty(duobaoIndex.getMy())) {
                    noDataView.setVisibility(View.GONE);
                    duobaoRecycler.setVisibility(View.VISIBLE);
                    GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
                    duobaoRecycler.setLayoutManager(manager);

                    gridAdapter = new RecyclerGridAdapter(mActivity, duobaoIndex.getMy());
                    duobaoRecycler.setAdapter(gridAdapter);
                } else {
                    duobaoRecycler.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

        }, "GET").request("https://api.backend.example/api/v2/draw/index", null);
    }

    private void loadNotice() {
        new HttpRequest(mActivity, new HttpCallback() {

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // Both the map and the bound object are checked for emptiness before notices are
                // collected from getData().
                if (!EmptyUtils.isEmpty(map)) {
                    JSONObject jsonMapper = new JSONObject();
                    jsonMapper.putAll(map);
                    notice = jsonMapper.toJavaObject(DuobaoNotice.class);
                    if (!EmptyUtils.isEmpty(notice)) {
                        if (notices.size() > 0)
                            notices.clear();
                        for (int i = 0; i < notice.getData().size(); i++) {
                            notices.add(notice.getData().get(i).getNote());
                        }
                        // The list is handed over, then the style and the timings are set, and
                        // scrolling starts last.
                        noticeView.setTextList(notices);
                        noticeView.setTextStyle(12f, 3, Color.parseColor("#969699"));
                        noticeView.setTextStillTime(3000);
                        noticeView.setAnimTime(300);
                        noticeView.startAutoScroll();
                    }
                }
            }

        }, "GET").request("https://api.backend.example/api/v2/draw/notice", null);
    }

    final void loadLog(final int drawId) {
        // Each call reads the current page, so the caller sets page first. For example, id 5 on
        // page 2 requests id=5&page=2&per_page=10. The reply goes to a new LogCallback that
        // remembers the same drawId for the next page.
        new HttpRequest(mActivity, new LogCallback(this, drawId), "GET").request("https://api.backend.example/api/v2/draw/log?id=" + drawId + "&page=" + page + "&per_page=" + perPage, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Static, so one value is shared by every instance of this screen. It starts at 2, so taps
     * only show the wait toast until the first index reply sets the real state.
     */
    private static int drawType = 2;

    // 请求广告源
    private void requestDrawCode(String ticket) {
        // After the reward check, the returned draw_code is passed to loadIndex, which refreshes
        // the screen and shows the result. On failure drawType goes back to 1, so a tap asks for
        // another ticket.
        TrialRewardController.getInstance().loadAd(mActivity, 31, ticket, new TrialRewardController.RewardCallback() {
            @Override
            public void onRewardCheck(ArrayMap<String, Object> map) {
                Log.e("debug", "成功");
                loadIndex(map.get("draw_code").toString());
            }

            @Override
            public void onAdFailed() {
                Log.e("debug", "失败");
                drawType = 1;
            }
        });
    }

    private void showResultDialog(String drawCode, int size, int st) {
        // Returns early if the screen is closing, or if another result dialog is already open; the
        // global flag allows only one dialog at a time.
        if (mActivity.isFinishing())
            return;
        if (AppConfig.resultDialogShowing)
            return;
        AppConfig.resultDialogShowing = true;
        AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
        final AlertDialog dialog = adb.create();
        Window window = dialog.getWindow();
        // The custom layout is set on the window after show(), so it replaces the default content
        // the dialog installs when it is shown.
        dialog.show();
        window.setContentView(R.layout.dialog_duobao);
        // The dialog cannot be cancelled, so only its two buttons close it, and both reset the
        // global flag.
        dialog.setCancelable(false);
        LevelProgressBar progressBar = window.findViewById(R.id.progress_bar);
        TextView exceed = window.findViewById(R.id.exceed);
        LottieAnimationView duobao = window.findViewById(R.id.duobao);
        ImageView desc = window.findViewById(R.id.desc);

        // Six levels, where the last label marks the top level.
        progressBar.setLevels(6);
        progressBar.setLevelTexts(new String[]{"1", "2", "3", "4", "5", "超高中奖率"});
        // For an ended draw, only a holder of more than four codes gets the filled-up dialog; with
        // four or fewer codes, none of the fields are set.
        if (st == 2) {
            // 已结束
            if (size > 4) {
                duobao.setVisibility(View.GONE);
                desc.setImageDrawable(getResources().getDrawable(R.drawable.duobao_tk_buttons));
                progressBar.setCurrentLevel(6);
                exceed.setText("已超过99%用户");
            }
        } else {
            duobao.setVisibility(View.VISIBLE);
            desc.setImageDrawable(getResources().getDrawable(R.drawable.duobao_tk_button));

            // Level and percentage grow with the number of codes held. For example, 3 codes give
            // level 3 and 95%, while 5 or more jump straight to level 6 and 99%, so level 5 is
            // never shown. With 0 or 1 codes the text reads 90% and the level equals the count.
            if (size > 4) {
                exceed.setText("已超过99%用户");
                progressBar.setCurrentLevel(6);
            } else if (size > 3) {
                exceed.setText("已超过97%用户");
                progressBar.setCurrentLevel(size);
            } else if (size > 2) {
                exceed.setText("已超过95%用户");
                progressBar.setCurrentLevel(size);
            } else if (size > 1) {
                exceed.setText("已超过93%用户");
                progressBar.setCurrentLevel(size);
            } else {
                exceed.setText("已超过90%用户");
                progressBar.setCurrentLevel(size);
            }
        }

        progressBar.setAnimMaxTime(1000);

        TextView number = window.findViewById(R.id.number);
        number.setText(drawCode);

        // The main button closes the dialog and, unless the draw has ended, starts another draw of
        // the current type. While drawType is 2 it only shows the wait toast.
        desc.setOnClickListener(v -> {
            dialog.dismiss();
            AppConfig.resultDialogShowing = false;
            if (st != 2) {
                if (drawType == 2) {
                    showToast("请稍等...");
                } else if (drawType == 0) {
                    submitDraw();
                } else if (drawType == 1) {
                    submitDraw();
                }
            }
        });

        // The other button only closes the dialog.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            AppConfig.resultDialogShowing = false;
        });
    }

    private void submitDraw() {
        // The body is form-encoded. For example, id 7 with drawType 1 sends id=7&type=1; the type
        // sent is the value before it is set to 2 below.
        String request = "id=" + duobaoIndex.getId() + "&type=" + drawType;
        // Held at 2 until the reply, so a second tap only shows the wait toast.
        final int type = drawType;
        drawType = 2;
        new HttpRequest(mContext, new HttpCallback() {

            @Override
            public void onFailure(ArrayMap<String, Object> map, Context context) {
                // Code 40300 does not restore the old type. The screen is reloaded instead, and
                // the reply sets drawType from st.
                if (parseint(map.get("code")) == 40300) {
                    showToast(map.get("message").toString());
                    loadIndex("");
                } else {
                    // On any other failure, the previous type is restored so the button works
                    // again.
                    drawType = type;
                    showToast(map.get("message").toString());
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // A coin draw returns its code straight away. drawType becomes 1 and the button
                // switches to the ad version; the loadIndex reply then sets the final state from
                // st and opens the dialog.
                if (type == 0) {
                    if (records.size() > 0) {
                        records.clear();
                        logAdapter.notifyDataSetChanged();
                    }

                    drawType = 1;
                    String drawCode = map.get("draw_code").toString();
                    loadIndex(drawCode);

                    tipView.setText(Html.fromHtml("<font color='#969799'>注：需观看广告视频</font>"));
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.duobao_jixu));
                } else {
                    // An ad draw returns a ticket instead of a code. drawType stays at 2 while the
                    // ad runs, and requestDrawCode fetches the code after the reward check.
                    drawType = 2;
                    String ticket = map.get("ticket").toString();
                    requestDrawCode(ticket);
                }
            }

            @Override
            public void onError() {
                // A transport error restores the type that was in effect before the request.
                drawType = type;
            }

        }, "POST").request("https://api.backend.example/api/v2/draw/index", request);
    }

    @Override
    protected void onDestroy() {
        // Stops the notice scrolling before the activity is torn down; a result dialog goes with it.
        noticeView.stopAutoScroll();
        AppConfig.resultDialogShowing = false;
        super.onDestroy();
    }

    /**
     * Shows each draw code the user holds, one cell per number. The list is the one passed in from
     * DuobaoIndex, not a copy.
     */
    public static class RecyclerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<Integer> numbers;

        public RecyclerGridAdapter(Context mcontext, List<Integer> mnumbers) {
            this.context = mcontext;
            this.numbers = mnumbers;
        }

        @Override
        public int getItemCount() {
            return numbers.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            NormalHolder mHolder = (NormalHolder) holder;
            // Concatenating with an empty string turns the Integer into the text shown.
            mHolder.codeView.setText("" + String.valueOf(numbers.get(position)));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_grid_layout, parent, false);
            return new NormalHolder(inflate);
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView codeView;

            public NormalHolder(View view) {
                super(view);
                codeView = view.findViewById(R.id.code);
            }

        }

    }

    /**
     * Horizontal product strip. The background shows selection: type 0 is grey, any other type is
     * red. Selection itself is kept in the beans by the activity's click listener.
     */
    public static class RecyclerHengAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<DuobaoIndex.ProdsBean> prods;
        private OnItemClickListener itemClickListener;

        public RecyclerHengAdapter(Context mcontext, List<DuobaoIndex.ProdsBean> mprods) {
            this.context = mcontext;
            this.prods = mprods;
        }

        @Override
        public int getItemCount() {
            return prods.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            NormalHolder mholder = (NormalHolder) holder;
            DuobaoIndex.ProdsBean bean = prods.get(position);
            mholder.nameView.setText(bean.getName());

            // Only type 0 counts as unselected; every other value gets the red background.
            if (bean.getType() == 0) {
                mholder.itemLayout.setBackgroundResource(R.drawable.radius_grey_15);
            } else {
                mholder.itemLayout.setBackgroundResource(R.drawable.radius_red_15);
            }

            if (!EmptyUtils.isEmpty(bean.getImgurl())) {
                Glide.with(context).load(bean.getImgurl()).into(mholder.imageView);
            }

            // The position captured at bind time is passed on, and the activity uses it as an
            // index into the same prods list.
            mholder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_heng_layout, parent, false);
            return new NormalHolder(inflate);
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public LinearLayout itemLayout;
            public ImageView imageView;

            public NormalHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.item_layout);
                nameView = view.findViewById(R.id.textView);
                imageView = view.findViewById(R.id.img);
            }

        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

    }

    /**
     * Participation log rows with a circular avatar. The avatar is loaded only when its URL is
     * non-empty; otherwise the reused row's image is cleared.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<DuobaoList.DataBeanX.DataBean> items;

        public RecyclerViewAdapter(Context mcontext, List<DuobaoList.DataBeanX.DataBean> mitems) {
            this.context = mcontext;
            this.items = mitems;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            NormalHolder mholder = (NormalHolder) holder;
            mholder.nameView.setText(items.get(position).getNickname());
            mholder.codeView.setText("" + items.get(position).getDraw_code());
            mholder.timeView.setText(items.get(position).getTime());

            BaseRequestOptions<RequestOptions> mrequestOptions = new RequestOptions();
            mrequestOptions.transform(new CircleCrop());

            if (!EmptyUtils.isEmpty(items.get(position).getAvatar())) {
                Glide.with(context).load(items.get(position).getAvatar()).apply(mrequestOptions).into(mholder.avatarView);
            } else {
                Glide.with(context).clear(mholder.avatarView);
            }

            // The divider under the last row is hidden. For example, with 10 items, only position
            // 9 loses its divider.
            if (items.size() == position + 1) {
                mholder.dividerView.setVisibility(View.GONE);
            } else {
                mholder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_view_layout, parent, false);
            return new NormalHolder(inflate);
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public ImageView avatarView;
            public TextView codeView;
            public TextView timeView;
            public View dividerView;

            public NormalHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.name);
                avatarView = view.findViewById(R.id.img);
                codeView = view.findViewById(R.id.code);
                timeView = view.findViewById(R.id.time);
                dividerView = view.findViewById(R.id.view);
            }

        }

    }

}
