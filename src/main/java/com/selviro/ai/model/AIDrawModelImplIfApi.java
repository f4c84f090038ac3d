/*
 * Turns a text prompt into an image through an HTTP image-generation API. chat Base64-encodes the
 * prompt and submits a create request. On success it schedules a status query on the main-thread
 * Handler every two seconds. Polling stops when the task reports status 4, reports a negative
 * status, or reaches the poll limit. A finished image is decoded from the Base64 JSON payload,
 * written to a file and stored in a map keyed by session tag; the map's values are pushed to the
 * list listener and can be saved to shared preferences as JSON. The volatile isDrawing flag lets
 * only one task run; failure and completion paths clear it so chat can run again.
 */
package com.selviro.ai.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.api.IflyAIDrawApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.request.IflyAIDrawQueryRequest;
import com.selviro.ai.data.request.IflyAIDrawRequest;
import com.selviro.ai.data.response.IflyAIDrawQueryResponse;
import com.selviro.ai.data.response.IflyAIDrawResponse;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 讯飞官方AI绘画实现类 (基于 HTTP API)
 */
public class AIDrawModelImplIfApi implements AIDrawModel {
    private static final String TAG = "AIDrawModelImplIfApi";
    
    /**
     * Insertion-ordered, so the list sent to the listener follows the order in which tags were
     * first added; putting an existing tag again keeps its original position.
     */
    private final Map<String, AIChatListItem> drawListItemMap = new LinkedHashMap<>();
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<List<AIChatListItem>> drawListListener;
    
    // 记录当前是否正在绘画或等待
    private volatile boolean isDrawing = false;
    
    /**
     * Poll runnables are posted here with a delay, so each status query is started from the main
     * thread; onClean removes them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 轮询相关
    private static final int POLL_INTERVAL = 2000; // 2秒查询间隔
    /**
     * 30 queries at 2000 ms apart give roughly 60 seconds of waiting, not counting request time.
     */
    private static final int MAX_POLL_COUNT = 30;  // 最大轮询次数 (60秒超时)
    /**
     * Counts the queries scheduled for the current task; chat resets it to 0 before each new task.
     */
    private int pollCount = 0;

    @Override
    public void onClean() {
        // Drops only delayed queries that have not started yet; a query that is already enqueued
        // still delivers its response, and that response can schedule another poll.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void fetchCacheList() {
        // clearCacheList writes an empty string under the same key, so both "never saved" and
        // "cleared" return here without touching the map.
        String jsonCache = SpUtil.getInstance().getString("ai_draw_cache", "");
        if (TextUtils.isEmpty(jsonCache)) return;
        try {
            List<AIChatListItem> cacheList = GsonUtil.fromJson(jsonCache, new TypeToken<List<AIChatListItem>>(){}.getType());
            if (cacheList != null) {
                // The map is replaced only when parsing yields a list; a parse exception leaves
                // the current map and the listener untouched.
                drawListItemMap.clear();
                for (AIChatListItem item : cacheList) {
                    // Items that share a sid collapse into one entry, and the last one in the
                    // cached list wins.
                    drawListItemMap.put(item.getSid(), item);
                }
                notifyDrawList(new ArrayList<>(drawListItemMap.values()));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "fetchCacheList error: " + e.getMessage());
        }
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(drawListItemMap.values());
        // An empty map does not overwrite the stored JSON; clearCacheList is what empties the
        // stored cache.
        if (list.isEmpty()) return;
        SpUtil.getInstance().putString("ai_draw_cache", GsonUtil.toJson(list));
    }

    @Override
    public void clearCacheList() {
        drawListItemMap.clear();
        SpUtil.getInstance().putString("ai_draw_cache", "");
        notifyDrawList(new ArrayList<>());
    }

    @Override
    public boolean isChatting() {
        return isDrawing;
    }

    @Override
    public synchronized boolean chat(final String sidTag, String prompt) {
        if (isDrawing) {
            return false;
        }
        
        isDrawing = true;
        pollCount = 0;
        
        // 创建任务请求
        String base64Prompt = Base64.encodeToString(prompt.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        IflyAIDrawRequest request = new IflyAIDrawRequest(Key.getIflyAppId(true), base64Prompt);
        
        IflyAIDrawApi.create().create(request).enqueue(new Callback<IflyAIDrawResponse>() {
            @Override
            public void onResponse(Call<IflyAIDrawResponse> call, Response<IflyAIDrawResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    IflyAIDrawResponse body = response.body();
                    // A header code of 0 means the task was accepted; its taskId is the only
                    // handle used by the following queries.
                    if (body.getHeader().getCode() == 0) {
                        String taskId = body.getHeader().getTaskId();
                        LogUtil.debug(TAG, "Task created: " + taskId);
                        startPolling(sidTag, taskId);
                    } else {
                        isDrawing = false;
                        notifyError(new ErrorMsg(TAG, body.getHeader().getCode(), body.getHeader().getMessage()));
                    }
                } else {
                    isDrawing = false;
                    notifyError(new ErrorMsg(TAG, response.code(), "Request failed: " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<IflyAIDrawResponse> call, Throwable t) {
                isDrawing = false;
                LogUtil.error(TAG, "Create task error: " + t.getMessage());
                // Code 6 marks a transport failure on create, separate from the 1 used for query
                // failures and the 3 used for timeout.
                notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
            }
        });
        
        return true;
    }

    /**
     * 开始轮询任务状态（每2秒查询一次）
     */
    private void startPolling(final String sidTag, String taskId) {
        // The check runs before the increment. Starting from 0, calls made at counts 0 through 29
        // each send a query (30 in total), and the next call at count 30 reports the timeout.
        if (pollCount >= MAX_POLL_COUNT) {
            isDrawing = false;
            notifyError(new ErrorMsg(TAG, 3, "Wait timeout"));
            return;
        }

        pollCount++;
        
        // 延迟 2 秒后查询
        mainHandler.postDelayed(() -> {
            IflyAIDrawQueryRequest queryReq = new IflyAIDrawQueryRequest(Key.getIflyAppId(true), taskId);
            IflyAIDrawApi.create().query(queryReq).enqueue(new Callback<IflyAIDrawQueryResponse>() {
                @Override
                public void onResponse(Call<IflyAIDrawQueryResponse> call, Response<IflyAIDrawQueryResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        handleQueryResponse(sidTag, taskId, response.body());
                    } else {
                        isDrawing = false;
                        notifyError(new ErrorMsg(TAG, response.code(), "Query failed: " + response.message()));
                    }
                }

                @Override
                public void onFailure(Call<IflyAIDrawQueryResponse> call, Throwable t) {
                    isDrawing = false;
                    LogUtil.error(TAG, "Query task error: " + t.getMessage());
                    notifyError(new ErrorMsg(TAG, 1, t.getMessage()));
                }
            });
        }, POLL_INTERVAL);
    }

    /**
     * 处理查询响应
     */
    private void handleQueryResponse(final String sidTag, String taskId, IflyAIDrawQueryResponse response) {
        // A null or non-numeric status fails parsing and leaves statusNum at 0, which falls
        // through to another poll below.
        String status = response.getHeader().getTaskStatus();
        LogUtil.debug(TAG, "Task " + taskId + " status: " + status);

        // 解析状态码
        int statusNum = 0;
        try {
            statusNum = Integer.parseInt(status);
        } catch (Exception e) {
            LogUtil.debug(TAG, "statusNum error " + e.getMessage());
        }

        // status: 4=成功
        if (4 == statusNum) {
            // 成功完成：获取图片数据
            isDrawing = false; // 成功后重置状态
            
            // Base64解码后，解析 JSON 提取 images 数组
            String imgBase64Data;
            // isDrawing is cleared above before decoding, so any decode failure below still frees
            // the model. The output text is Base64 of a JSON object whose "images" array holds
            // Base64 image strings.
            String text_Base64 = response.getPayload().getOutput().getText();
            String textBase64ToString_text = StringUtil.base64ToString(text_Base64);

           try {
                // 解析 JSON
                JsonObject rootObject = GsonUtil.fromJson(textBase64ToString_text, JsonObject.class);
                // Only the first image is used; any extra entries in the array are ignored.
                if (rootObject != null && rootObject.has("images")) {
                    JsonArray imagesArray = rootObject.getAsJsonArray("images");
                    if (imagesArray != null && imagesArray.size() > 0) {
                        // 获取第一个图片元素（Base64字符串）
                        imgBase64Data = imagesArray.get(0).getAsString();
                        // 解码 Base64 数据为字节数组
                        byte[] imageBytes = Base64.decode(imgBase64Data, Base64.DEFAULT);
                        // 保存图片到本地存储，返回文件路径
                        String filePath = FileUtil.saveBytesToFile(imageBytes, taskId, "/images/ai/", ContextUtil.getAppContext());
                        // 通知UI显示结果
                        addChatMsg(sidTag, 1, "", filePath);
                    } else {
                        // images 数组为空
                        LogUtil.error(TAG, "图片数组为空");
                        notifyError(new ErrorMsg(TAG, 1, "未获取到图片数据"));
                    }
                } else {
                    // JSON 格式错误，缺少 images 字段
                    LogUtil.error(TAG, "JSON 格式错误，缺少 images 字段");
                    notifyError(new ErrorMsg(TAG, 1, "返回数据格式错误"));
                }
            } catch (Exception e) {
                // 解析错误处理
                LogUtil.error(TAG, "解析图片数据失败：" + e.getMessage());
                // Catches failures from the JSON parse, getAsString on a non-string element,
                // Base64 decoding and the file save alike, and reports each with the same message.
                notifyError(new ErrorMsg(TAG, 1, "解析图片失败"));
            }
        } 
        else if (statusNum < 0) {
            // 负数表示错误状态
            isDrawing = false;
            // A negative status ends the task without another query.
            notifyError(new ErrorMsg(TAG, 1, "Task failed"));
        }
        // 其他状态继续轮询
        else {
            // Any other status, including 0 from an unparsable value, schedules another query, and
            // pollCount bounds how often this repeats.
            startPolling(sidTag, taskId);
        }
    }

    @Override
    public void addChatMsg(String sidTag, int role, String msg) {
        // Public overload for text-only entries: an empty filePath makes the item type 0.
        addChatMsg(sidTag, role, msg, "");
    }

    /**
     * 添加消息到列表并通知更新
     * @param sidTag 会话标签（用于关联提问和回答）
     * @param role 角色（用户/机器人）
     * @param msg 文本消息
     * @param filePath 图片文件路径
     */
    private void addChatMsg(String sidTag, int role, String msg, String filePath) {
        // 从缓存中获取或创建新项
        AIChatListItem item = drawListItemMap.get(sidTag);
        // An item already stored under the tag is updated in place and keeps its original role.
        // For example, the image result (role 1, msg "") on a tag that holds the user's prompt
        // replaces that text, sets type 1 and attaches the file path.
        if (item == null) {
            item = new AIChatListItem(sidTag, role, msg);
        }
        // 根据 filePath 判断消息类型：无文件=文本，有文件=图片
        if (TextUtils.isEmpty(filePath)) {
            item.setType(0);
            item.setMsg(msg);
        } else {
            item.setType(1);
            item.setMsg(msg);
            item.setFilePath(filePath);
        }
        // 更新缓存并通知UI刷新
        drawListItemMap.put(sidTag, item);
        // Each notification gets a new list, so the listener can hold it while the map changes;
        // the items inside are the same objects as in the map.
        notifyDrawList(new ArrayList<>(drawListItemMap.values()));
    }

    @Override
    public AIChatListItem getChatListItem(String sidTag) {
        // Returns the stored instance, or null when the tag has no entry.
        return drawListItemMap.get(sidTag);
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.drawListListener = listener;
    }

    private void notifyDrawList(List<AIChatListItem> list) {
        if (drawListListener != null) {
            drawListListener.onResult(list);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
