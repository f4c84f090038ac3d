/*
 * Runs an overlay window that shows live translation text above other apps and can be dragged
 * around the screen. onCreate checks the overlay permission, inflates the layout, wires the touch
 * and close handlers and adds the view to the WindowManager. After that, intents delivered to
 * onStartCommand show the window with a hint, hide it without detaching it, or insert or update a
 * translation entry keyed by an integer id in the nested adapter. The static volatile state is
 * exposed to other components through getFWindowState. A short tap while VideoTranslationActivity
 * is not in the foreground sets that state to NEED_TO_HIDE and relaunches the activity; the view
 * is detached from the window only in onDestroy.
 */
package com.selviro.ai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.selviro.ai.R;
import com.selviro.ai.ui.VideoTranslationActivity;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频翻译悬浮窗服务：可拖拽，显示实时译文，点击悬浮窗回到 VideoTranslationActivity
 */
public class FloatingWindowService extends Service {
    public static final String TAG = "FloatingWindowService";
    //显示悬浮窗
    public static final String ACTION_FLOATING_WINDOW_SHOW = "com.selviro.ai.service.FLOATING_WINDOW_SHOW";
    //显示悬浮窗时携带的提示文字
    public static final String EXTRA_HINT_TIPS = "hint_tips";
    //隐藏悬浮窗(INVISIBLE状态)
    public static final String ACTION_FLOATING_WINDOW_HIDE = "com.selviro.ai.service.FLOATING_WINDOW_HIDE";

    //更新或插入翻译条目
    public static final String ACTION_TRANSLATION_UPDATE = "com.selviro.ai.service.TRANSLATION_UPDATE";

    //更新或插入翻译条目:ID（唯一标识） 原文 译文
    public static final String EXTRA_ITEM_ID = "item_id";
    /**
     * Together with EXTRA_ITEM_ID, these extras carry one entry for ACTION_TRANSLATION_UPDATE. An
     * id already present in the list updates that row in place; a new id appends a row.
     */
    public static final String EXTRA_ORIGINAL_TEXT = "original_text";
    public static final String EXTRA_TRANSLATED_TEXT = "translated_text";

    //列表是否展示原文，为false则只展示译文
    private static final boolean showOriginalText = false;
    //每两个item之间是否需要展示分割线
    private static final boolean showDividingLine = false;
    //是否允许用户滚动翻译列表（为false时列表的触摸用于拖拽悬浮窗）
    private static final boolean isAllowScroll = false;
    //调试开关，仅在onCreate()中输出
    private static final boolean closeToApp = false;

    /**
     * Stays null when the overlay permission is missing, so onDestroy checks it before removing
     * anything.
     */
    private WindowManager windowManager;
    /**
     * Throughout the class, getParent() != null is the test for whether this view is currently
     * attached to the window.
     */
    private View floatingView;

    //Constraint容器
    private ShapeConstraintLayout scl_vt_floating_window;

    //关闭按钮
    private ImageView iv_vt_close;
    //文字输出框
    private TextView tv_vt_hint_tips;
    private RecyclerView rv_vt_translations;  // 翻译列表
    private TranslationListAdapter translationListAdapter;  // 列表适配器
    //窗口参数
    private WindowManager.LayoutParams params;
    //窗口每次显示的默认宽高边距
    private int windowWidth = 900;
    /**
     * These sizes only place the first position; the layout params use WRAP_CONTENT, so the real
     * size comes from the layout. On a 1080x2400 screen the window starts at x = 1080 - 900 - 50 =
     * 130 and y = 2400 - 612 - 50 = 1738; on a screen narrower than 950 px x is clamped to 0.
     */
    private int windowHeight = 612;
    private int windowMargin = 50;

    /**
     * 悬浮窗显示状态
     */
    public enum FWindowState {
        /**
         * NEED_TO_HIDE is set only by the tap handler. This class never reads the state back and
         * only writes it.
         */
        VISIBLE, INVISIBLE, NEED_TO_HIDE
    }

    /**
     * Static and volatile so any thread reading getFWindowState sees the latest write. It outlives
     * a single service instance, which is why onDestroy resets it to INVISIBLE.
     */
    private static volatile FWindowState sFWindowState = FWindowState.INVISIBLE;

    public static FWindowState getFWindowState() {
        return sFWindowState;
    }

    private void setFWindowState(FWindowState state) {
        LogUtil.debug(TAG, "sFWindowState: " + sFWindowState + " -> " + state);
        sFWindowState = state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate()");
        //调试
        LogUtil.debug(TAG, "调试功能 closeToApp=" + closeToApp);
        LogUtil.debug(TAG, "调试功能 showOriginalText=" + showOriginalText);
        LogUtil.debug(TAG, "调试功能 showDividingLine=" + showDividingLine);
        LogUtil.debug(TAG, "调试功能 isAllowScroll=" + isAllowScroll);
        // If the permission check inside fails, stopSelf is called and the view fields stay null.
        // The show, hide and update handlers all guard against that.
        initFloatingWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action or an unknown action are ignored without any change.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (ACTION_FLOATING_WINDOW_SHOW.equals(action)) {
                String hintTips = intent.getStringExtra(EXTRA_HINT_TIPS);
                showFloatingWindowView(hintTips);
            } else if (ACTION_FLOATING_WINDOW_HIDE.equals(action)) {
                hideFloatingWindowView();
            } else if (ACTION_TRANSLATION_UPDATE.equals(action)) {
                // A missing id arrives as -1.
                int itemId = intent.getIntExtra(EXTRA_ITEM_ID, -1);
                String originalText = intent.getStringExtra(EXTRA_ORIGINAL_TEXT);
                String translatedText = intent.getStringExtra(EXTRA_TRANSLATED_TEXT);
                updateTranslationItem(itemId, originalText, translatedText);
            }
        }
        //START_NOT_STICKY=2
        return START_NOT_STICKY;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes getString and inflation in this service resolve
        // resources through MultiLanguageUtil's context.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy()");
        if (windowManager != null) {
            if (floatingView != null) {
                // removeView runs only for an attached view. A thrown exception is logged so the
                // state reset and super.onDestroy still run.
                if (floatingView.getParent() != null) {
                    LogUtil.debug(TAG, "onDestroy()->执行removeView");
                    try {
                        windowManager.removeView(floatingView);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "onDestroy()->removeView error: " + e.getMessage());
                    }
                }
            }
        }
        setFWindowState(FWindowState.INVISIBLE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each move offset is measured from
     * these.
     */
    private float initialTouchX, initialTouchY;
    /**
     * On-screen position of the window at ACTION_DOWN, used as the base the drag offset is added
     * to.
     */
    private int initialWindowX, initialWindowY;
    private long pressStartTime;
    /**
     * True from ACTION_DOWN until the finger moves beyond the touch slop on either axis, and reset
     * on every ACTION_UP.
     */
    private boolean isFWindowClick = false;//点击悬浮窗
    /**
     * Set only by onListScrollChange.
     */
    private boolean isUserScrolledToAbove= false;
    /**
     * Both values come from ViewConfiguration in initFloatingWindow. They decide whether a gesture
     * still counts as a tap.
     */
    private int mScaledTouchSlop;
    private int mLongPressTimeout;
    /**
     * 初始化悬浮窗：检查悬浮窗权限，创建视图并添加到WindowManager
     */
    private void initFloatingWindow() {
        LogUtil.debug(TAG, "initFloatingWindow()");
        // Without overlay permission, addView with TYPE_APPLICATION_OVERLAY would fail, so the
        // service stops before creating anything.
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.debug(TAG, "initFloatingWindow()->Settings.canDrawOverlays(this)=false");
            // 无悬浮窗权限，直接停止当前服务
            stopSelf();
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();

        // 加载ai_window_video_translation布局文件
        floatingView = LayoutInflater.from(this).inflate(R.layout.ai_window_video_translation, null);
        scl_vt_floating_window = floatingView.findViewById(R.id.scl_vt_floating_window);
        iv_vt_close = floatingView.findViewById(R.id.iv_vt_close);
        tv_vt_hint_tips = floatingView.findViewById(R.id.tv_vt_hint_tips);
        //翻译列表
        rv_vt_translations = floatingView.findViewById(R.id.rv_vt_translations);

        // 为RecyclerView配置列表适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter receives the two compile-time flags, which fix per row whether the original
        // text and the divider are shown.
        translationListAdapter = new TranslationListAdapter(showOriginalText, showDividingLine);
        rv_vt_translations.setLayoutManager(layoutManager);
        rv_vt_translations.setAdapter(translationListAdapter);
        // 禁用RecyclerView的默认动画
        rv_vt_translations.setItemAnimator(null);

        // 设置窗口参数
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        //获取屏幕宽高
        Point size = DisplayUtil.getScreenSize(this);
        //设置窗口的初始位置：靠近屏幕右下角并留出边距
        params.gravity = Gravity.TOP | Gravity.START;
        // Gravity is TOP|START, so x and y are offsets from the top-left corner. Math.max keeps
        // them at 0 or more on small screens.
        params.x = Math.max(0, (size.x - windowWidth - windowMargin));
        params.y = Math.max(0, (size.y - windowHeight - windowMargin));
        // 设置触摸监听器实现拖拽功能
        View.OnTouchListener listener = (v, event) -> handleFloatingWindowTouch(event);

        // The same listener goes on the container and, when scrolling is not allowed, on the list
        // too. A drag that starts on the list then moves the window instead of scrolling it.
        scl_vt_floating_window.setOnTouchListener(listener);
        // 不允许滚动时列表也用于拖拽，否则设置RecyclerView的滚动监听器
        if (!isAllowScroll) {
            rv_vt_translations.setOnTouchListener(listener);
        }else{
            rv_vt_translations.setOnScrollChangeListener(FloatingWindowService.this::onListScrollChange);
        }

        // 设置关闭按钮点击事件
        iv_vt_close.setOnClickListener(v -> {
            LogUtil.debug(TAG, "iv_vt_close.click()->点击了悬浮窗关闭按钮");

            // 通知界面悬浮窗已关闭
            Intent intent = new Intent("com.selviro.ai.ui.FLOATING_WINDOW_CLOSE");
            // Setting the package limits delivery of the close broadcast to receivers inside this
            // app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // Stopping the service leads to onDestroy, which detaches the view and resets the
            // state.
            stopSelf();
        });

        // 将View添加到WindowManager
        if (floatingView != null && floatingView.getParent() == null) {
            LogUtil.debug(TAG, "initFloatingWindow()->执行addView");
            try {
                // The window is added once per service instance here; show and hide later only
                // toggle visibility.
                windowManager.addView(floatingView, params);
                setFWindowState(FWindowState.VISIBLE);
            } catch (Exception e) {
                // 添加失败，更新状态并停止服务
                LogUtil.error(TAG, "initFloatingWindow()->addView error: " + e.getMessage());
                setFWindowState(FWindowState.INVISIBLE);
                stopSelf();
                return;
            }
        } else {
            // 已经在窗口中，更新状态为可见
            setFWindowState(FWindowState.VISIBLE);
        }
    }

    /**
     * 根据列表滚动位置判断用户是否已向上滚动离开底部
     */
    private void onListScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 获取RecyclerView的滚动状态
        int totalScrollRange = rv_vt_translations.computeVerticalScrollRange();
        // Scroll range, extent and offset share one unit, so they can be combined directly.
        int visibleViewHeight = rv_vt_translations.computeVerticalScrollExtent();
        int scrollTop = rv_vt_translations.computeVerticalScrollOffset();

        // 距底部剩余滚动距离超过50px 视为用户已向上滚动
        int remainingScroll = totalScrollRange - visibleViewHeight - scrollTop;
        // Example: range 2000, extent 600, offset 1300 leaves 100 px below, so the flag is true;
        // offset 1380 leaves 20 px, so it is false. Content shorter than the view always gives
        // false.
        isUserScrolledToAbove = totalScrollRange > visibleViewHeight && remainingScroll > 50;
    }

    // 处理悬浮窗的触摸事件，实现拖拽功能
    private boolean handleFloatingWindowTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a detached view means this listener does not receive the
                // rest of that gesture.
                if (floatingView != null && floatingView.getParent() != null) {
                    // 记录触摸开始时的位置信息
                    int[] location = new int[2];
                    floatingView.getLocationOnScreen(location);
                    // The drag base is read from the actual screen location, not from params.x and
                    // params.y.
                    initialWindowX = location[0];
                    initialWindowY = location[1];
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    // The event time is stored so ACTION_UP can measure how long the press lasted.
                    pressStartTime = event.getEventTime();
                    isFWindowClick = true;
                } else {
                    LogUtil.debug(TAG, "handleFloatingWindowTouch()->case MotionEvent.ACTION_DOWN floatingView=null|floatingView.getParent()=null");
                    return false;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // 计算移动偏移量并更新窗口位置
                int deltaX = (int) (event.getRawX() - initialTouchX);
                int deltaY = (int) (event.getRawY() - initialTouchY);
                // The screen size is read again on each move, so the clamp follows rotation or
                // display changes.
                Point size = DisplayUtil.getScreenSize(this);
                // The result is clamped so the window stays fully on screen. Example: width 1080,
                // view 900, start x 100: delta +200 gives min(300, 180) = 180, and delta -300
                // gives max(0, -200) = 0.
                params.x = Math.max(0, Math.min(initialWindowX + deltaX, size.x - floatingView.getWidth()));
                params.y = Math.max(0, Math.min(initialWindowY + deltaY, size.y - floatingView.getHeight()));
                // 更新窗口布局
                if (floatingView != null && floatingView.getParent() != null &&
                        floatingView.isAttachedToWindow()) {
                    try {
                        // A failed layout update is logged; the move still counts toward the slop
                        // check below.
                        windowManager.updateViewLayout(floatingView, params);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "handleFloatingWindowTouch() case MotionEvent.ACTION_MOVE->updateViewLayout error: " + e.getMessage());
                    }
                }
                // 如果移动距离较大，则标记为退出点击状态
                if (Math.abs(deltaX) > mScaledTouchSlop || Math.abs(deltaY) > mScaledTouchSlop) {
                    // Once cleared, the flag stays false for the rest of the gesture, even if the
                    // finger returns near its start.
                    isFWindowClick = false;
                }
                return true;

            // A press counts as a tap only if no move exceeded the slop, it lasted no longer than
            // the long-press timeout, and VideoTranslationActivity is not already in the
            // foreground.
            case MotionEvent.ACTION_UP:
                // 判断是否为长按事件
                boolean isLongPress = (event.getEventTime() - pressStartTime)
                        > mLongPressTimeout;
                // 如果是短按且移动距离较小，则认为是点击事件，回到APP
                if (isFWindowClick && !isLongPress && !VideoTranslationActivity.isInForeground()) {
                    // 点击事件处理：返回到VideoTranslationActivity
                    LogUtil.debug(TAG, "handleFloatingWindowTouch() case MotionEvent.ACTION_UP->点击悬浮窗回到APP");
                    // Here the state only becomes NEED_TO_HIDE. The view stays visible until a
                    // HIDE intent arrives or the service is destroyed.
                    setFWindowState(FWindowState.NEED_TO_HIDE);
                    Intent intent;
                    intent = new Intent(this, VideoTranslationActivity.class);
                    // 从服务中启动需要NEW_TASK，SINGLE_TOP避免重复创建VideoTranslationActivity
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                // Cleared on every release, so the next gesture starts from a fresh ACTION_DOWN.
                isFWindowClick = false;
                return true;

            // Consuming a cancel leaves isFWindowClick as it is, but the next ACTION_DOWN sets it
            // again.
            case MotionEvent.ACTION_CANCEL:
                // 消费该事件
                return true;

            // 其他触摸事件暂不处理
            default:
                // Other actions, such as extra pointers, are left unhandled by this listener.
                return false;
        }
    }
    /**
     * 显示悬浮窗并设置提示文字
     * @param hintTips 提示文字
     */
    private void showFloatingWindowView(String hintTips){
        LogUtil.debug(TAG, "showFloatingWindowView(" + hintTips + ")");
        // 检查悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            // A revoked permission stops the service here as well, not only in onCreate.
            LogUtil.debug(TAG, "showFloatingWindowView()->Settings.canDrawOverlays(this)=false");
            stopSelf();//直接停止服务
            return;
        }
        // Showing needs an attached view and a non-empty hint. With a null or empty hint, the view
        // keeps its current visibility and the state is unchanged.
        if (floatingView != null) {
            if (floatingView.getParent() != null) {
                // 确保UI组件存在且传入参数有效
                if (tv_vt_hint_tips != null && (hintTips != null && !hintTips.isEmpty())) {
                    // 设置提示文本
                    tv_vt_hint_tips.setText(hintTips);
                    // 确保View可见并恢复状态
                    floatingView.setVisibility(View.VISIBLE);
                    // 设置当前悬浮窗更新状态(VISIBLE)
                    setFWindowState(FWindowState.VISIBLE);
                } else {
                    LogUtil.debug(TAG, "showFloatingWindowView()->tv_vt_hint_tips=null|hintTips=null|hintTips.isEmpty()=true");
                }
            } else {
                LogUtil.debug(TAG, "showFloatingWindowView()->floatingView=null|floatingView.getParent()=null");
            }
        } else {
            LogUtil.debug(TAG, "showFloatingWindowView()->floatingView=null|floatingView.getParent()=null");
        }
    }
    /**
     * 隐藏悬浮窗
     */
    private void hideFloatingWindowView(){
        // Every path ends with the state set to INVISIBLE, even if the view was never attached.
        LogUtil.debug(TAG, "hideFloatingWindowView()");
        if (floatingView != null) {
            if (floatingView.getParent() != null) {
                // 隐藏悬浮窗而不是销毁，保持服务运行
                // 设置View不可见
                floatingView.setVisibility(View.INVISIBLE);
                // 设置当前悬浮窗更新状态(INVISIBLE)
                setFWindowState(FWindowState.INVISIBLE);
            } else {
                LogUtil.debug(TAG, "hideFloatingWindowView()->floatingView=null|floatingView.getParent()=null");
                setFWindowState(FWindowState.INVISIBLE);
            }
        } else {
            LogUtil.debug(TAG, "hideFloatingWindowView()->floatingView=null|floatingView.getParent()=null");
            setFWindowState(FWindowState.INVISIBLE);
        }
    }

    /**
     * 更新或插入翻译条目（在"翻译中"提示和翻译列表之间切换）
     */
    private void updateTranslationItem(int itemId, String originalText, String translatedText) {
        // The string arguments are used directly; an empty string in either one decides the hint
        // or list switch below.
        LogUtil.debug(TAG, "updateTranslationItem(" + itemId + "," + originalText + "," + translatedText + ")");
        if (floatingView != null) {
            if (floatingView.getParent() != null) {
                // 确保UI组件存在
                if (tv_vt_hint_tips != null && rv_vt_translations != null && translationListAdapter != null) {
                    // Example: original "abc" with an empty translation counts as still
                    // translating. Any non-empty translation, or an empty original, does not.
                    boolean isTranslating = !originalText.isEmpty() && translatedText.isEmpty();
                    // Example: an empty list, or a list whose single entry has the incoming id,
                    // counts as the only item. In that case the "translating" hint covers the
                    // list; once a second id exists, the list stays visible.
                    boolean isOnlyItem = (translationListAdapter.getItemCount() == 0)
                            || (translationListAdapter.getItemCount() == 1 && itemId == translationListAdapter.getFirstItemId());
                    // 控制提示文字和列表的显示/隐藏
                    if (isTranslating && isOnlyItem) {
                        tv_vt_hint_tips.setText(getString(R.string.ysai_videot_translating));
                        tv_vt_hint_tips.setVisibility(View.VISIBLE);//"翻译中..."加载提示
                        rv_vt_translations.setVisibility(View.INVISIBLE);
                    } else {
                        tv_vt_hint_tips.setVisibility(View.INVISIBLE);
                        rv_vt_translations.setVisibility(View.VISIBLE);
                    }
                    // 更新或插入翻译条目
                    translationListAdapter.updateItem(itemId,originalText, translatedText);
                    // 列表有内容时自动滚动到底部
                    if (translationListAdapter.getItemCount() > 0) {
                        // Scrolling by Integer.MAX_VALUE moves to the last row, because the layout
                        // manager stops at the end of the content.
                        rv_vt_translations.scrollBy(0, Integer.MAX_VALUE);
                    }
                } else {
                    LogUtil.debug(TAG, "updateTranslationItem()->tv_vt_hint_tips=null|rv_vt_translations=null|translationListAdapter=null");
                }
            } else {
                LogUtil.debug(TAG, "updateTranslationItem()->floatingView=null|floatingView.getParent()=null");
            }
        } else {
            LogUtil.debug(TAG, "updateTranslationItem()->floatingView=null|floatingView.getParent()=null");
        }
    }

    // ==================== RecyclerView 适配器相关类 ====================

    /**
     * RecyclerView 适配器：管理翻译条目的展示
     */
    private static class TranslationListAdapter extends RecyclerView.Adapter<TranslationViewHolder> {
        /**
         * Rows keep insertion order, and updateItem keeps at most one row per id.
         */
        private final List<TranslationItem> items = new ArrayList<>();
        private final boolean showOriginalText;
        private final boolean showDividingLine;

        TranslationListAdapter(boolean showOriginalText, boolean showDividingLine) {
            this.showOriginalText = showOriginalText;
            this.showDividingLine = showDividingLine;
        }

        /**
         * 更新或插入翻译条目
         *
         * @param itemId         条目ID（唯一标识）
         * @param originalText   原始文本
         * @param translatedText 翻译后的文本
         * @return 条目在列表中的位置
         */
        int updateItem(int itemId, String originalText, String translatedText) {
            // 优先从后往前查找是否存在 id 匹配的条目
            for (int i = items.size() - 1; i >= 0; i--) {
                // The search runs from the end of the list, and the first match found from the
                // tail is changed in place.
                if (items.get(i).id == itemId) {
                    TranslationItem item=items.get(i);
                    item.originalText = originalText;
                    item.translatedText = translatedText;
                    // Only the changed row is rebound, so the other rows keep their views.
                    notifyItemChanged(i);
                    return i;
                }
            }
            // 不存在则添加新条目
            items.add(new TranslationItem(itemId,originalText, translatedText));
            // A new entry always goes to the end, so its position is the last index.
            int position = items.size() - 1;
            notifyItemInserted(position);
            return position;
        }
        /**
         * 清空所有条目
         */
        void clear() {
            // The count is taken before clearing so the removal notice covers the whole old range.
            int itemCount = items.size();
            if (itemCount > 0) {
                LogUtil.debug(TAG, "TranslationListAdapter.clear()->清空数据");
                items.clear();
                // 通知列表移除所有条目
                notifyItemRangeRemoved(0, itemCount);
            }
        }
        /**
         * 获取首条目 ID（列表为空时返回 -1）
         */
        int getFirstItemId() {
            // -1 marks the empty list.
            return items.isEmpty() ? -1 : items.get(0).id;
        }

        @Override
        public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ai_item_floating_video_translation, parent, false);
            return new TranslationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TranslationViewHolder holder, int position) {
            TranslationItem item = items.get(position);
            // Text, visibility and color are all set on every bind because holders are reused for
            // other positions.
            holder.tv_videot_original_text.setText(item.originalText);
            holder.tv_videot_translated_text.setText(item.translatedText);
            // 原文显示状态由 showOriginalText 决定
            holder.tv_videot_original_text.setVisibility(showOriginalText ? View.VISIBLE : View.GONE);
            // The translated text is always shown; only the original text and the divider depend
            // on the flags.
            holder.tv_videot_translated_text.setVisibility(View.VISIBLE);
            // 分割线显示：首条目不显示
            holder.view_videot_dividing_line.setVisibility(showDividingLine && position != 0 ? View.VISIBLE : View.GONE);
            // 设置文本颜色（原文白色，译文在显示原文时为蓝色，否则为白色）
            holder.tv_videot_original_text.setTextColor(Color.parseColor("#FFFFFF"));
            // The translated-text color depends only on showOriginalText, so all rows use the same
            // color.
            int translatedTextColor;
            if (showOriginalText) {
                translatedTextColor = Color.parseColor("#77CCEE");
            } else {
                translatedTextColor = Color.parseColor("#FFFFFF");
            }
            holder.tv_videot_translated_text.setTextColor(translatedTextColor);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * 翻译条目数据类
     */
    private static class TranslationItem {
        /**
         * The id never changes after construction; updateItem rewrites only the two text fields in
         * place.
         */
        final int id;           // 条目ID（用于去重和更新）
        String originalText;    // 原始文本
        String translatedText;      // 翻译后的内容

        TranslationItem(int id,String originalText, String translatedText) {
            this.id=id;
            this.originalText=originalText;
            this.translatedText = translatedText;
        }
    }

    /**
     * RecyclerView ViewHolder：缓存条目视图组件
     */
    private static class TranslationViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_videot_original_text;
        final TextView tv_videot_translated_text;
        final View view_videot_dividing_line;

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        TranslationViewHolder(View itemView) {
            super(itemView);
            tv_videot_original_text = itemView.findViewById(R.id.tv_videot_original_text);
            tv_videot_translated_text = itemView.findViewById(R.id.tv_videot_translated_text);
            view_videot_dividing_line = itemView.findViewById(R.id.view_videot_dividing_line);
        }
    }
}
