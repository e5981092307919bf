/*
 * Hosts a title bar, an ad banner and a content area that shows one of two calculator views at a
 * time, swapping them when the user picks an entry in a single-choice dialog opened from the title
 * or the drop-down button. onCreate binds the views, creates the banner only when the listed
 * permissions are held, adds a layout listener that hides or shows the banner as the window's
 * height changes, and then shows calculator 0. selectedIndex and lastSelectedIndex are shared by
 * the dialog and the switching code, so picking the calculator already shown does nothing. The
 * options menu starts an update check when a network is active, and a second Back press within two
 * seconds ends the process.
 */
package com.evtanix.mortgagecalc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;

import com.evtanix.mortgagecalc.ui.AheadCalculatorUI;
import com.evtanix.mortgagecalc.ui.CalculatorUI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import unnamed.AppLogger;
import unnamed.PermissionChecker;
import unnamed.WindowStyleHelper;

/**
 * 房贷计算器主Activity，负责组合并切换各个计算器视图。
 */
public class CalculatorActivity extends Activity {


    /**
     * loadAd checks these permissions before creating the banner, and WelcomeActivity requests
     * them before this screen is opened.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 打开软件后,2秒内再次点击退出,则退出程序,此flag表示是否开启此功能
     */
    private static boolean backExitEnabled = true;
    /**
     * onCreate overwrites this with the device's SDK_INT, so 8 only holds until then.
     */
    public static int sdkVersion = 8;
    // 在这里存储各种视图，比如计算器，比如计算结果.......
    private CalculatorUI calculatorView = null;
    /**
     * After switchCalculatorView runs with 0 or 1, at most one of calculatorView and
     * aheadCalculatorView is non-null, because each branch releases and clears the other one.
     */
    private AheadCalculatorUI aheadCalculatorView = null;
    private TextView titleView = null;
    /**
     * This placeholder is handed to each calculator view through setZhanweifu, and hideKeyboard
     * takes its window token.
     */
    private TextView placeholderView = null;

    private Context context = null;
    private ImageButton dropDownButton = null; // 用于切换还款计算器的按钮

    /**
     * 计算器标题
     */
    private String[] calculatorTitles = {"房贷计算器", "提前还贷计算器"};

    /**
     * 当前选中计算器位置
     */
    private int selectedIndex = 0;

    /**
     * 上一次选择的计算器位置，用来判断，如果用户选择的计算器没变，则什么都不做
     */
    private int lastSelectedIndex = 0;

    /**
     * 右上角帮助Icon
     */
    private ImageView helpButton = null;

    /**
     * Emptied and refilled on every switch, so it holds at most one calculator view.
     */
    private RelativeLayout contentContainer = null;

    private RelativeLayout adContainer = null;

    /**
     * Stays null when permissions are missing, which is why every path that changes banner
     * visibility checks it for null.
     */
    private DomobAdView adView = null;

    /**
     * 上次点击返回键的时间,用于2秒内再次点击退出
     */
    private long lastBackPressTime = 0;

    /**
     * Only message 0 is handled. After a 100 ms pause it makes the container and the banner
     * visible, unless either is null. The handler is created while the activity is constructed, so
     * it takes that thread's Looper.
     */
    Handler showAdHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (adContainer == null || adView == null) {
                        return;
                    }
                    adContainer.setVisibility(View.VISIBLE); // 显示
                    adView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 检查版本更新listener
     */
    UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            AppLogger.debug("CalculatorActivity", "UmengUpdateListener arg0: " + updateStatus);
            // Only status 1 shows the toast; any other status is only logged.
            if (updateStatus == 1) {
                Toast.makeText(context, getResources().getString(R.string.check_update_tip),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 点击右上角帮助,跳转到帮助页面
     */
    View.OnClickListener helpClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            recordHelpEvent();

            // The explicit intent opens HelpActivity. push_right_in animates the entering screen,
            // and 0 gives the leaving screen no animation.
            Intent intent = new Intent();
            intent.setClass(context, HelpActivity.class);
            context.startActivity(intent);
            // 跳转页面动画
            overridePendingTransition(R.anim.push_right_in, 0);
        }
    };

    /**
     * 点击计算器View框,弹出选择计算器对话框
     */
    View.OnClickListener switchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showCalculatorPicker();
        }
    };

    /**
     * 切换显示的计算器
     *
     * @param switchTo 切换到哪个计算器显示
     */
    private void switchCalculatorView(int switchTo) {
        // Returns before initViews has set the container. Removing all views first keeps only one
        // calculator attached, and a switchTo other than 0 or 1 leaves the area empty.
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        switch (switchTo) {
            case 0:
                // 释放可能存在的内存
                if (aheadCalculatorView != null) {
                    aheadCalculatorView.release();
                    aheadCalculatorView = null;
                }
                LayoutInflater normalCalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent and then added by hand, so the view is attached only
                // after setZhanweifu has run.
                calculatorView = (CalculatorUI) normalCalInflater.inflate(
                        R.layout.calculator, null);
                calculatorView.setZhanweifu(placeholderView);
                contentContainer.addView(calculatorView);
                break;
            case 1:

                // 释放可能存在的内存
                if (calculatorView != null) {
                    calculatorView.release();
                    calculatorView = null;
                }
                LayoutInflater aheadCalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                aheadCalculatorView = (AheadCalculatorUI) aheadCalInflater
                        .inflate(R.layout.ahead_calculator, null);
                aheadCalculatorView.setZhanweifu(placeholderView);
                contentContainer.addView(aheadCalculatorView);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        // The cast requires context to be a CalculatorActivity; any other Context throws
        // ClassCastException.
        InputMethodManager inputMethodManager = (InputMethodManager) ((CalculatorActivity) context)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 监听布局文件变化，VISIBLE or GONE，用于广告隐藏显示
     */
    private void listenKeyboardForAd() {
        // 软件最上层的RelativeLayout,用于界面变化时控制广告显示和隐藏
        final View mainView = findViewById(R.id.mainRelative);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // heightDiff is the root view's height minus the main layout's height. For
                        // example, a root of 1920 and a main layout of 1100 give 820, which is
                        // over 100, so the banner is hidden. A root of 1920 and a main layout of
                        // 1850 give 70, so message 0 is sent and the banner shows again.
                        int heightDiff = mainView.getRootView()
                                .getHeight()
                                - mainView.getHeight();

                        // The listener runs on every global layout pass, so this check is repeated
                        // whenever the layout changes.
                        if (heightDiff > 100) {
                            // 隐藏广告
                            if (adContainer == null || adView == null) {
                                return;
                            }
                            adContainer.setVisibility(View.GONE);
                            adView.setVisibility(View.GONE);
                        } else {
                            // 显示广告,发消息显示广告
                            showAdHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    private void initViews() {
        // 右上添加帮助按钮
        helpButton = (ImageView) findViewById(R.id.appHelp);
        placeholderView = (TextView) findViewById(R.id.zhanweifu);
        helpButton.setOnClickListener(helpClickListener);

        // calContent
        contentContainer = (RelativeLayout) findViewById(R.id.calContent);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(switchClickListener);
        dropDownButton = (ImageButton) findViewById(R.id.dropDown);
        dropDownButton.setOnClickListener(switchClickListener);
        adContainer = (RelativeLayout) findViewById(R.id.advContainer);

        // Both indices start at 0 so the dialog preselects the first calculator, which matches the
        // view that onCreate shows.
        selectedIndex = 0;
        lastSelectedIndex = 0;
    }

    /**
     * 创建Domob广告视图
     */
    private void loadAd() {
        // If any listed permission is missing, adView stays null and adContainer stays empty.
        if(PermissionChecker.hasPermissions(this,requiredPermissions)){
            adView = new DomobAdView(context, "YOUR_DOMOB_PUBLISHER_ID", "YOUR_DOMOB_PLACEMENT_ID", "FLEXIBLE_BANNER");
            adContainer.addView(adView);
        }

    }

    /**
     * 判断网络是否可用，用于更新时候的网络检测
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns false; otherwise it returns that network's
        // isAvailable result.
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    /**
     * 记录事件统计事件
     */
    private void recordHelpEvent() {
        MobclickAgent.onEvent(context, "bzID");
    }

    /**
     * 展示选择还款计算器对话框
     */
    protected void showCalculatorPicker() {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle("选择计算器")
                .setSingleChoiceItems(calculatorTitles, selectedIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppLogger.debug("CalculatorActivity", "which = " + which);
                                hideKeyboard(context, placeholderView);
                                // Any which other than 0 maps to 1. For example, with
                                // lastSelectedIndex 0, tapping item 1 gives selectedIndex 1, which
                                // differs, so the title becomes calculatorTitles[1] and the view
                                // is switched. Tapping item 1 again only dismisses the dialog.
                                selectedIndex = (which == 0) ? 0 : 1;
                                // 如果与上次选择的计算器一样，则直接退出，不用重新加载页面
                                if (selectedIndex == lastSelectedIndex) {
                                    dialog.dismiss();
                                    return;
                                }
                                lastSelectedIndex = selectedIndex;
                                // Taking % 2 keeps the index within the two titles.
                                titleView.setText(calculatorTitles[lastSelectedIndex % 2]);
                                // UI切换
                                switchCalculatorView(selectedIndex);
                                dialog.dismiss();
                            }
                        }).show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉默认的Title显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置友盟日志输出状态
        Log.LOG = true;
        context = this;
        // Android requires requestWindowFeature to be called before setContentView; otherwise it
        // throws.
        setContentView(R.layout.main);
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        WindowStyleHelper.setStatusBarLightMode(this, false);
        // initViews has to run first, because loadAd needs adContainer and switchCalculatorView
        // needs contentContainer and placeholderView.
        initViews();
        loadAd();
        listenKeyboardForAd();
        switchCalculatorView(selectedIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the id that onOptionsItemSelected checks for.
        menu.add(0, 0, 0, getResources().getString(R.string.check_update));
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever calculator view is still attached. If initViews never ran, the method
        // returns early.
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        if (calculatorView != null) {
            calculatorView.release();
            calculatorView = null;
        }
        if (aheadCalculatorView != null) {
            aheadCalculatorView.release();
            aheadCalculatorView = null;
        }
    }

    /**
     * 监听返回按钮点击事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backExitEnabled && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            long currentPressTime = System.currentTimeMillis();

            // lastBackPressTime starts at 0, so the first press always exceeds 2000 ms and only
            // shows the toast. A press 1500 ms later finishes the activity and ends the process.
            // Returning true consumes the first press, so Back's default finish does not run.
            if ((currentPressTime - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.click_again_out),
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item 0 starts the update check. Without a network, a toast is shown instead.
        if (item.getItemId() == 0) {
            // 点击右上menu触发更新检测
            if (isNetworkAvailable()) {
                AppLogger.info("CalculatorActivity",
                        "onOptionsItemSelected updateAgent");
                // The update mode is reset to its defaults before notifications are allowed on
                // non-Wi-Fi networks and the check is started.
                UmengUpdateAgent.setDefault();
                UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
                UmengUpdateAgent.update(context);
                UmengUpdateAgent.setUpdateListener(updateListener);
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_net_state), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**umeng analysis**/
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**umeng analysis**/
        MobclickAgent.onResume(this);
    }

}
