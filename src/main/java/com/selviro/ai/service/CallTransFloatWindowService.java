/*
 * Shows a full-width, non-focusable overlay that lists call translation messages, and only while
 * overlay permission is granted. onCreate checks the permission, adds the view and its
 * RecyclerView, wires the drag, reset and close controls, then registers an EventManager listener
 * under TAG. Each type-201 event adds at most one ChatListItem, the whole list is resubmitted as a
 * fresh copy, and a debounced task scrolls to the newest row. A static instance lets
 * isWindowShowing answer without binding, and onDestroy removes the view, clears the fields and
 * unregisters the listener.
 */
package com.selviro.ai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.luck.picture.lib.thread.PictureThreadUtils;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.databinding.AiViewFloatCallTransBinding;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.ui.adapter.CallTransMsgListAdapter;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话翻译悬浮窗
 */
public class CallTransFloatWindowService extends Service {
    private static final String TAG = "CallTransFloatWindowService";
    /**
     * Set in onCreate and cleared by onDestroy or cleanupWindow, so isWindowShowing reports false
     * once the window is gone or could not be added.
     */
    private static CallTransFloatWindowService instance;

    private WindowManager windowManager;
    private View floatingView;
    private AiViewFloatCallTransBinding binding;
    private CallTransMsgListAdapter callTransMsgListAdapter;
    /**
     * Index of the row last scrolled to; scrollToEnd compares against it so events that add no row
     * cause no scroll.
     */
    private int lastItemIndex;
    /**
     * Grows only in addNewMsg; the adapter always receives a copy, so later additions do not alter
     * a list it already holds.
     */
    private List<ChatListItem> chatListItems = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtil.debug(TAG, "onCreate");
        // Without the permission addView would fail, so the service stops before it touches the
        // WindowManager.
        if (!canDrawOverlays()) {
            LogUtil.warn(TAG, "Overlay permission is not granted; skip creating floating window");
            stopSelf();
            return;
        }

        WindowManager.LayoutParams params;
        try {
            // 创建悬浮窗视图
            params = initView();
        } catch (WindowManager.BadTokenException | SecurityException e) {
            LogUtil.warn(TAG, "Unable to add floating window; overlay is unavailable " + e.getMessage());
            // A failed addView leaves floatingView set; clearing it makes onDestroy skip removing
            // a view that was never attached.
            cleanupWindow();
            stopSelf();
            return;
        }

        // The listeners need the same params object the window was added with, since dragging
        // mutates it and passes it back to updateViewLayout.
        initListener(params);
        initData();
    }

    private WindowManager.LayoutParams initView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        floatingView = LayoutInflater.from(this).inflate(R.layout.ai_view_float_call_trans, null);
        binding = AiViewFloatCallTransBinding.bind(floatingView);
        // 设置悬浮窗参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // 宽满屏
                WindowManager.LayoutParams.WRAP_CONTENT, // 高
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // 窗口类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 标志
                PixelFormat.TRANSLUCENT // 透明
        );
        // 设置悬浮窗位置
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // With START|TOP gravity, x and y are offsets from the top-left corner, so the window
        // starts 100 px below the top edge.
        params.y = 100;

        // 添加悬浮窗到窗口
        windowManager.addView(floatingView, params);
        // 初始化消息列表适配器
        callTransMsgListAdapter = new CallTransMsgListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(callTransMsgListAdapter);
        binding.rvContent.setHasFixedSize(true);
        // Without an item animator, rows changed by frequent resubmits redraw without change
        // animations.
        binding.rvContent.setItemAnimator(null);
        return params;
    }

    private void initData() {
        EventManager.getInstance().registerListener(TAG, data -> {
            switch (data.getType()) {
                case 200:
                    StateInfo deviceHoldsInfo = data.getMsg();
                    break;
                case 201: {
                    RTASRData traslateInfo = data.getMsg();
                    addNewMsg(traslateInfo.getPid(), traslateInfo.getData(), traslateInfo.getSrcLang(), traslateInfo.getTransData(), traslateInfo.getTransLang(), Role.valueOf(traslateInfo.getTag()), traslateInfo.getDataState(), traslateInfo.getTranState());
                    // A new ArrayList on every event, so the adapter gets a different list
                    // instance each time.
                    callTransMsgListAdapter.submitList(new ArrayList<>(chatListItems));
                    // Auto-scroll is skipped while the list is pressed; otherwise the pending
                    // scroll is removed and re-posted, so a burst of events yields one scroll 100
                    // ms after the last.
                    if (!binding.rvContent.isPressed()) {
                        HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
                        HandlerUtil.getInstance().runDelayTaskOnMainThread(scrollToEndTask, 100);
                    }
                }
                break;
            }

        });
    }

    /**
     * One shared instance, so the remove call in initData can cancel a scroll posted by an earlier
     * event.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd; // 滑动到最底部任务


    private void initListener(final WindowManager.LayoutParams params) {

        // 拖动事件
        floatingView.findViewById(R.id.cl_top_bar).setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // DOWN records the start; e.g. params (0,100) and touch at (300,500), then
                    // MOVE to (320,540) gives params (20,140).
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                }
                // Other actions, such as UP, return false and leave the window where the last MOVE
                // put it.
                return false;
            }
        });

        // 回到顶部
        floatingView.findViewById(R.id.iv_top).setOnClickListener(view -> {
            // Resets to y 0 rather than the initial 100, keeping the rest of params.
            params.x = 0;
            params.y = 0;
            windowManager.updateViewLayout(floatingView, params);
        });

        // 关闭悬浮窗
        floatingView.findViewById(R.id.iv_close).setOnClickListener(view -> stopSelf());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // 移除悬浮窗
        instance = null;
        // floatingView is null when permission was missing or addView failed, so removal is tried
        // only for a created view, and a failure is logged rather than thrown.
        if (floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (RuntimeException e) {
                LogUtil.warn(TAG, "Unable to remove floating window" + e.getMessage());
            }
        }
        cleanupWindow();
        EventManager.getInstance().unregisterListener(TAG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 是否展示悬浮窗
     */
    public boolean isFloatingWindowShowing() {
        if (floatingView == null) {
            return false;
        }
        return floatingView.isAttachedToWindow();
    }

    /**
     * 判断悬浮窗是否展示
     */
    public static boolean isWindowShowing() {
        return instance != null && instance.isFloatingWindowShowing();
    }

    /**
     * 启动服务
     */
    public static void startService(Context context) {
        LogUtil.debug(TAG, "startService");
		// Checked here as well, so no service is started only to stop itself in onCreate.
		if (!Settings.canDrawOverlays(context)) {
			LogUtil.warn(TAG, "Overlay permission is not granted; service not started");
			return;
		}
        context.startService(new Intent(context, CallTransFloatWindowService.class));
    }

    /**
     * 停止服务
     */
    public static void stopService(Context context) {
        LogUtil.debug(TAG, "stopService");
        context.stopService(new Intent(context, CallTransFloatWindowService.class));
    }

	private boolean canDrawOverlays() {
		try {
			// A RuntimeException from the check counts as no permission.
			return Settings.canDrawOverlays(this);
		} catch (RuntimeException e) {
			LogUtil.warn(TAG, "Unable to check overlay permission " + e.getMessage());
			return false;
		}
	}

	private void cleanupWindow() {
		instance = null;
		floatingView = null;
		binding = null;
		windowManager = null;
	}

	/**
     * 滑动到底部
     */
    private void scrollToEnd() {
        // Runs on the UI thread through PictureThreadUtils and returns early once cleanupWindow
        // has cleared binding.
        PictureThreadUtils.runOnUiThread(() -> {
            if (binding == null) {
                return;
            }
            int itemCount = callTransMsgListAdapter.getItemCount();
            final int lastIndex = itemCount - 1;
            // E.g. with 5 items lastIndex is 4; if the last scroll was already to 4 nothing
            // happens, otherwise the list jumps to row 4.
            if (lastItemIndex != lastIndex) {
                lastItemIndex = lastIndex;
                binding.rvContent.scrollToPosition(lastItemIndex);
            }
        });
    }

    private void addNewMsg(String pid, String text, String srcLang, String transText, String transLang, Role role, int textState, int transTextState) {
        // Drops events with no pid or role, and those whose text and translation are both empty
        // unless textState is 3; such state-3 events still add nothing below, because only state 2
        // is stored.
        if (TextUtils.isEmpty(pid) || role == null || (TextUtils.isEmpty(text) && TextUtils.isEmpty(transText) && textState != 3)) {
            return;
        }
        LogUtil.debug(TAG, "addNewMsg: " + pid + " " + text + " " + srcLang + " " + transText + " " + transLang + " " + role + " " + textState + " " + transTextState);
        // Only state 2 creates an item: role A keeps the source text with an empty translation,
        // and role B keeps only the translation. Each call appends a new item, even when the pid
        // is already in the list.
        if (textState == 2 && Role.A == role) {
            final ChatListItem chatListItem = new ChatListItem(pid, text, srcLang, "", transLang, role, System.currentTimeMillis());
            chatListItems.add(chatListItem);
        }
        if (textState == 2 && Role.B == role) {
            String rmText = StringUtil.removeLeadingPunctuationAndSpaces(transText);
            final ChatListItem chatListItem = new ChatListItem(pid, "", srcLang, rmText, transLang, role, System.currentTimeMillis());
            chatListItems.add(chatListItem);
        }
    }
}
