/*
 * Hosts the main screen: a HorizontalScrollerContainer holding a LeftPanelView menu, with this
 * activity as the menu listener, so selections in onSelectedClick show freshly built content
 * views. dealLogicBeforeInitView needs the container built by setContentLayout, since it binds the
 * scroll broadcast receiver to it; it also starts Baidu push, location lookup and the server
 * version check. lastTag names the shown page for analytics, and onSelectedClick, onResume and
 * onPause end and start it in pairs. Back either broadcasts to that receiver or quits on a second
 * press within two seconds.
 */
package com.zalsania.meilidapei.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.zalsania.activity.R;
import com.zalsania.meilidapei.chaorenxiu.ChaorenxiuView2;
import com.zalsania.meilidapei.constellation.ConstellationView;
import com.zalsania.meilidapei.dapeiceshi.QuestionActivtity;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.util.LocationUtil;
import com.zalsania.meilidapei.like.LikeView;
import com.zalsania.meilidapei.main.bean.ServerVersResponse;
import com.zalsania.meilidapei.main.widget.HorizontalScrollerContainer;
import com.zalsania.meilidapei.main.widget.LeftPanelView;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangView2;
import com.zalsania.meilidapei.setup.SetupView;
import com.zalsania.meilidapei.shihewode.ShiheWodeView;
import com.zalsania.meilidapei.taobaobei.TaobaobeiView;
import com.zalsania.meilidapei.taodapei.TaodapeiView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements LeftPanelView.OnMenuListener,
        LocationUtil.OnLocationComplete {
    public static final String TAG = MainActivity.class.getSimpleName();
    private HorizontalScrollerContainer horizontalScrollerContainer = null;
    private LeftPanelView leftPanelFrameLayout;
    /**
     * Bound to horizontalScrollerContainer as an inner-class instance; stays null until
     * dealLogicBeforeInitView runs, which onDestroy checks before unregistering.
     */
    private HorizontalScrollerContainer.ActionScrollBroadcastReceiver mActionScrollBroadcastReceiver = null;
    /**
     * Analytics page name of the content view currently shown; null until onSelectedClick shows a
     * page.
     */
    String lastTag;
    /**
     * Time of the last exit-hint toast; starting at 0 makes the first qualifying Back press always
     * show the hint.
     */
    private long mExitTime = 0;
    private LocationUtil locationUtil;
    /**
     * Written to preferences as true once the constellation dialog has been shown.
     */
    private boolean isShowConstellation = false;

    @Override
    public void setContentLayout() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        horizontalScrollerContainer = new HorizontalScrollerContainer(this);

        leftPanelFrameLayout = new LeftPanelView(this);
        leftPanelFrameLayout.setOnMenuListener(this);

        horizontalScrollerContainer.addView(leftPanelFrameLayout, params);

        // Callers pick the first page through the viewIndex extra; without it the MEILIFENGQIANG
        // page opens first.
        int viewIndex = getIntent().getIntExtra("viewIndex", LeftPanelView.MEILIFENGQIANG);
        leftPanelFrameLayout.initFirstView(viewIndex);

        setContentView(horizontalScrollerContainer);
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealLogicBeforeInitView() {
        PushManager.startWork(this,
                0,
                "YOUR_BAIDU_PUSH_API_KEY");

        // The qualified new creates the receiver as an inner instance of this container, so
        // horizontalScrollerContainer must already exist from setContentLayout.
        mActionScrollBroadcastReceiver = horizontalScrollerContainer.new ActionScrollBroadcastReceiver();
        IntentFilter actionScrollIntentFilter = new IntentFilter();
        // This action string must match the one onKeyDown broadcasts, or Back will no longer reach
        // the container.
        actionScrollIntentFilter.addAction("com.zalsania.ActionScrollBroadcastReceiver");
        registerReceiver(mActionScrollBroadcastReceiver, actionScrollIntentFilter);

        // The shared LocationUtil gets the application context and this activity as listener, and
        // its results arrive in onComplete.
        locationUtil = LocationUtil.getInstance(getApplicationContext());
        locationUtil.setOnLocationComplete(this);
        locationUtil.startLocation();

        initVersionData();
    }

    @Override
    public void dealLogicAfterInitView() {
        // showConstellationDialog sets this preference flag to true, so the prompt appears only
        // while it is still false.
        if (!sp.getIsShow()) {
            showConstellationDialog();
        }
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void onComplete(BDLocation location) {
        // Only a known city is saved, with the district appended with no separator when present:
        // city X and district Y give XY. A null city stores nothing even if a district exists.
        if (location.getCity() != null) {
            String address = location.getCity();
            if (location.getDistrict() != null) {
                address += location.getDistrict();
            }
            sp.setAddress(address);
        }
    }

    /**
     * Ends tracking for the page being left, then shows a new view for the chosen position and
     * starts tracking under its TAG. For SHIHEWODE with no saved rid it shows the style test
     * prompt instead. A position matching no case ends the old page's tracking without starting
     * another.
     */
    @Override
    public void onSelectedClick(int position) {
        // 统计页面
        if (lastTag != null) {
            MobclickAgent.onPageEnd(lastTag);
        }
        String rid = sp.getRid();
        switch (position) {
            case LeftPanelView.SHIHEWODE:
                // A null or empty rid opens the style test dialog in place of ShiheWodeView.
                if (rid == null || rid.equals("")) {
                    showStyleTestDialog();
                    // The shown page stays, so its analytics page starts again.
                    if (lastTag != null) {
                        MobclickAgent.onPageStart(lastTag);
                    }
                } else {
                    // Each of these cases builds a new view instance and hands that instance to
                    // the container.
                    horizontalScrollerContainer.show(new ShiheWodeView(this));
                    MobclickAgent.onPageStart(ShiheWodeView.TAG);
                    lastTag = ShiheWodeView.TAG;
                }
                break;
            case LeftPanelView.CHAORENXIU:
                horizontalScrollerContainer.show(new ChaorenxiuView2(this));
                MobclickAgent.onPageStart(ChaorenxiuView2.TAG);
                lastTag = ChaorenxiuView2.TAG;
                break;
            case LeftPanelView.MEILIFENGQIANG:
                horizontalScrollerContainer.show(new MeiliFengqiangView2(this));
                MobclickAgent.onPageStart(MeiliFengqiangView2.TAG);
                lastTag = MeiliFengqiangView2.TAG;
                break;
            case LeftPanelView.LIKE:
                horizontalScrollerContainer.show(new LikeView(this));
                MobclickAgent.onPageStart(LikeView.TAG);
                lastTag = LikeView.TAG;
                break;
            case LeftPanelView.TAODAPEI:
                horizontalScrollerContainer.show(new TaodapeiView(this));
                MobclickAgent.onPageStart(TaodapeiView.TAG);
                lastTag = TaodapeiView.TAG;
                break;
            case LeftPanelView.TAOBAOBEI:
                horizontalScrollerContainer.show(new TaobaobeiView(this));
                MobclickAgent.onPageStart(TaobaobeiView.TAG);
                lastTag = TaobaobeiView.TAG;
                break;
            case LeftPanelView.SETUP:
                horizontalScrollerContainer.show(new SetupView(this));
                MobclickAgent.onPageStart(SetupView.TAG);
                lastTag = SetupView.TAG;
                break;
            case LeftPanelView.CONSTELLATION:
                horizontalScrollerContainer.show(new ConstellationView(this));
                MobclickAgent.onPageStart(ConstellationView.TAG);
                lastTag = ConstellationView.TAG;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when dealLogicBeforeInitView never ran, and unregistering a
        // receiver that was never registered would throw.
        if (mActionScrollBroadcastReceiver != null) {
            unregisterReceiver(mActionScrollBroadcastReceiver);
        }
    }

    /**
     * Shown from onSelectedClick when no rid is saved; the positive button opens QuestionActivtity
     * and the negative one only closes the dialog.
     */
    private void showStyleTestDialog() {
        new AlertDialog.Builder(this)
                .setTitle("搭配测试")
                .setMessage("亲~，需要测试才能查看“适合我的搭配”，快快测试吧!")
                .setPositiveButton("马上测试",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MainActivity.this, QuestionActivtity.class);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("继续逛逛",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    /**
     * The positive button jumps straight to the constellation page via the same initFirstView used
     * at startup. The shown flag is stored right after show(), whichever button is later pressed
     * and even if the dialog is dismissed.
     */
    private void showConstellationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("亲~，穿衣时尚星座运势来啦!每天第一时间了解自己星座专属幸运物!美丽加‘星’!")
                .setPositiveButton("去看看",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                leftPanelFrameLayout.initFirstView(LeftPanelView.CONSTELLATION);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
        isShowConstellation = true;
        sp.setIsShow(isShowConstellation);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never finishes the activity by itself; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back counts toward quitting only when isPanelInvisible reports true; otherwise it
            // becomes a broadcast.
            if (horizontalScrollerContainer.isPanelInvisible()) {
                // 退出
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    // Example with mExitTime 0: a press at 10000 ms shows this hint and records
                    // 10000. A press at 11500 ms is 1500 ms later, within 2000, and quits. A press
                    // at 13000 ms would show the hint again instead.
                    showToast("再按一次将退出【" + getString(R.string.app_name) + "】");
                    mExitTime = System.currentTimeMillis();
                } else {
                    baseApplication.quit();
                }
            } else {
                // 发送广播打开面板
                Intent intent = new Intent();
                // Same action as the filter registered in dealLogicBeforeInitView, so this
                // activity's own receiver gets it.
                intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
                sendBroadcast(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查版本
     *
     * @param appVersion
     * @param serverVersion
     */
    public void checkVersion(String appVersion, String serverVersion, String downloadPath) {
        // 如果当前版本号和服务器的版本号不存在，或者当前版本号和服务器的版本号相同,就不去执行更新
        if (appVersion == null || serverVersion == null
                || appVersion.equals("") || serverVersion.equals("")
                || appVersion.equals(serverVersion)) {
            return;
        } else {
            // Reached only with two non-empty, different version strings, and the dialog appears
            // only when isUpgrade finds the server version higher.
            boolean update = isUpgrade(appVersion, serverVersion);
            if (update) {
                // 提示对话框
                showUpdateDialog(serverVersion, downloadPath);
            }
        }
    }

    /**
     * 返回false表示无需更新，返回true表示需要更新
     *
     * @param appVersion
     * @param serverVersion
     * @return
     */
    private boolean isUpgrade(String appVersion, String serverVersion) {
        // Starts false, so equal parts or a server version with fewer parts mean no update.
        boolean result = false;
        // Splitting on the regex [.] treats the dot literally; a bare "." pattern would match any
        // character.
        String[] clientVerson = appVersion.split("[.]");
        String[] serverVersionArr = serverVersion.split("[.]");
        // Compares part by part over the server's parts only, stopping at the first difference.
        // Example: app 1.2 against server 1.2.1 updates, because the missing client part reads 0
        // and 1 > 0. App 1.3 against server 1.2.9 stops at 2 < 3 with false. App 1.2.1 against
        // server 1.2 never reaches the client's extra part and returns false.
        for (int i = 0; i < serverVersionArr.length; i++) {
            // 客户端版本号位数较少时，缺少的部分按0处理
            int client = i < clientVerson.length ? Integer.valueOf(clientVerson[i]) : 0;
            // Integer.valueOf throws NumberFormatException on a non-numeric part, and that
            // exception propagates to the caller.
            int server = Integer.valueOf(serverVersionArr[i]);
            if (server > client) {// 服务器的版本号大于客户端的版本号，就更新
                result = true;
                break;
            } else if (server < client) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(String serverVersion, final String downloadPath) {
        // Any exception while building or showing the dialog is caught and ignored, so the user
        // simply sees no prompt.
        try {
            // The message puts the installed version name, the new server version and the update
            // question on separate lines.
            final StringBuffer sb = new StringBuffer();
            sb.append("当前版本:");
            sb.append(baseApplication.getAppVersionName() + "\n");
            sb.append("发现新版本");
            sb.append(serverVersion + "\n");
            sb.append("是否立即更新?");
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("软件更新")
                    .setMessage(sb.toString())
                    // 设置内容
                    .setPositiveButton("更新",// 设置确定按钮
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 直接跳转浏览器进行更新
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // downloadPath is final so this listener can read it; it is
                                    // parsed as a URI and handed to any app that can view it.
                                    Uri data = Uri.parse(downloadPath);
                                    intent.setData(data);
                                    startActivity(intent);
                                }

                            })
                    .setNegativeButton("暂不更新",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();// 创建
            // 显示对话框
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server for its version using the app's channel code. The listener compares it with
     * the installed version name only when both the response and its serverVersionInfo are
     * non-null, passing UpdatePath along as the download link.
     */
    private void initVersionData() {
        Request request = RequestMaker.getInstance().getServerVersionRequest(baseApplication.getChannelCode());
        getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<ServerVersResponse>() {
            @Override
            public void onComplete(ServerVersResponse result) {
                if (result != null && result.serverVersionInfo != null) {
                    checkVersion(baseApplication.getAppVersionName(), result.serverVersionInfo.Ver, result.serverVersionInfo.UpdatePath);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts tracking for the current page and for this activity's own TAG page. onPause
        // ends the same two, keeping start and end calls paired across pauses.
        if (lastTag != null) {
            MobclickAgent.onPageStart(lastTag);
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lastTag != null) {
            MobclickAgent.onPageEnd(lastTag);
        }
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
