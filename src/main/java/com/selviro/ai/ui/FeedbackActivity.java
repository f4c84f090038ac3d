/*
 * Screen where the user writes a feedback description and a contact, may attach one picture, and
 * submits it. The submit button is enabled only while both inputs pass checkInput. Picking an
 * image uploads it at once, and the screen keeps the local file for preview and the returned path
 * for submission. Submitting chains three asynchronous steps behind one loading dialog: a text
 * review of the description, a background zip and upload of today's log files, and then the
 * feedback request carrying the image path, description, contact and log URLs. The image fields
 * and the log URL list are state shared across these callbacks, and one message dialog instance
 * serves both success and error reports.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadFileResponse;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.databinding.AiActivityFeedbackBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GetFilePathFromUri;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 意见反馈界面
 */
public final class FeedbackActivity extends BaseActivity<AiActivityFeedbackBinding> {

    /**
     * Non-null only after an upload has succeeded and until the delete icon is tapped; the image
     * click listener uses it to choose between picking and browsing.
     */
    private File imageFile;//图片文件
    /**
     * Server path from the last successful image upload; reset to an empty string when the image
     * is removed, and sent as an empty string by submitInner when unset.
     */
    private String imageUrl;//图片url
    /**
     * Cleared at the start of every uploadLogFile call and filled from the upload response, so a
     * second submission does not resend URLs from an earlier attempt; submitInner passes this list
     * directly to the feedback request.
     */
    private List<String> online_docs = new ArrayList<>();//已上传的日志压缩包url列表

    /**
     * One instance is reused for every step; showLoadingDialog skips showing it again while it is
     * already added.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Shared by the success and error dialogs; whichever is shown first blocks the other until it
     * is dismissed, because both return early while the fragment is added.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the activity result API requires.
     */
    private final ActivityResultLauncher<String> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            uri -> {
                // A null uri means the picker returned nothing, for example when the user backed
                // out, and nothing changes then.
                if (uri != null) {
                    // The content uri is turned into a path because uploadImageFile builds a File
                    // from it; an empty path is reported as an upload error.
                    String imagePath = GetFilePathFromUri.getFileAbsolutePath(FeedbackActivity.this, uri);
                    if (!StringUtil.isNullOrEmpty(imagePath)) {
                        uploadImageFile(imagePath);
                    } else {
                        LogUtil.error(TAG, "Failed to get image path from URI");
                        showErrorDialog(getString(R.string.ysai_upload_error));
                    }
                }
            }
    );

    @Override
    protected AiActivityFeedbackBinding getViewBinding() {
        return AiActivityFeedbackBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // 返回按钮
        binding.ivBack.setOnClickListener(view -> finish());

        // 提交按钮
        binding.tvSubmit.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                submit();
            }
        });

        // 点击图片
        binding.ivImage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Until an upload succeeds the tile acts as an add button; afterwards it opens the
                // uploaded image.
                if (imageFile == null) {
                    selectImage();
                } else {
                    openImage();
                }
            }
        });

        // 图片删除
        binding.ivDelete.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Passing null clears both the preview and imageUrl, so the next submission sends
                // no image.
                updateImageFile(null);
            }
        });

        // 描述文本监听
        binding.editDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300; for example, 42 characters gives
                // "(42/300)". The limit itself is not enforced here.
                binding.tvDescCount.setText(String.format("(%s/300)", s.length()));
                // Both text fields re-run the check on every edit, because enabling depends on the
                // pair of values.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 联系方式监听
        binding.editContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检查输入框的值，可以进行提交或者取消提交
     */
    private void checkInput() {
        // Submit is enabled only when the description is non-empty and the contact is non-empty
        // and matches at least one of the email, telephone or mobile patterns; a filled
        // description with an empty contact leaves the button disabled.
        String contact = binding.editContact.getText().toString();

        // 描述不能为空 && 联系方式不能为空 && 联系方式要满足规则
        boolean isCanSubmit = !TextUtils.isEmpty(binding.editDescription.getText().toString()) &&
                !TextUtils.isEmpty(contact) &&
                (RegexUtils.isEmail(contact)
                        || RegexUtils.isTel(contact)
                        || RegexUtils.isMobileExact(contact)
                        || RegexUtils.isMobileSimple(contact));

        // The text color changes together with the enabled state so that the disabled state is
        // visible.
        if (isCanSubmit) {
            binding.tvSubmit.setEnabled(true);
            binding.tvSubmit.setTextColor(getColor(R.color.ai_light_text_color));
        } else {
            binding.tvSubmit.setEnabled(false);
            binding.tvSubmit.setTextColor(getColor(R.color.ai_hint_text_color));
        }
    }


    /**
     * 没有图片，点击加号添加图片
     */
    private void selectImage() {
        // Opens the system content picker limited to image MIME types; the result arrives in the
        // imagePickerLauncher callback.
        imagePickerLauncher.launch("image/*");
    }

    /**
     * 有图片，查看图片
     */
    private void openImage() {
        // Passes a file uri of the local picture under the "uri" extra.
        Uri imageUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(FeedbackActivity.this, ImageBrowseActivity.class);
        intent.putExtra("uri", imageUri);
        startActivity(intent);
    }

    /**
     * 上传图片
     */
    private void uploadImageFile(String path) {
        // The dialog stays up until onResponse or onFailure hides it.
        showLoadingDialog();

        File file = new File(path);
        // Sent as the multipart form field "image" under the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        OriginalSoundApi.create().uploadPic(body).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                hideLoadingDialog();

                // body() is null when the HTTP status is not successful or the body could not be
                // parsed, so that case is treated as an upload error.
                UploadImageResponse body = response.body();

                LogUtil.info(TAG, "uploadPic " + response);

                if (body == null) {
                    showErrorDialog(getString(R.string.ysai_upload_error));
                } else {
                    // Only error code 0 with a non-empty data path counts as success; every other
                    // combination shows the same upload error dialog.
                    if (body.getErrorCode() == 0) {
                        UploadImageResponse.Data data = body.getData();

                        if (data == null || StringUtil.isNullOrEmpty(data.getPath())) {
                            showErrorDialog(getString(R.string.ysai_upload_error));
                        } else {
                            // The preview and imageUrl are updated only here, so a failed upload
                            // leaves any earlier image in place.
                            imageFile = new File(path);
                            imageUrl = data.getPath();
                            updateImageFile(imageFile);
                        }
                    } else {
                        showErrorDialog(getString(R.string.ysai_upload_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                hideLoadingDialog();
                LogUtil.error(TAG, "uploadImageFile error " + t.getMessage());
                showErrorDialog(getString(R.string.ysai_upload_error));
            }
        });
    }

    /**
     * 上传日志文件
     *
     * @param callback 上传结束回调
     */
    private void uploadLogFile(OnResultCallback<Boolean> callback) {
        // Clearing first means that a run which uploads nothing submits an empty list.
        online_docs.clear();
        // executeBySingle runs doInBackground on a single background thread and delivers onSuccess
        // on the main thread, so file scanning and zipping stay off the UI thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() {
                // 获取所有日志文件
                List<File> logFiles = LogUtil.getLogFiles();

                // 过滤出今天产生的日志文件（排除remote日志）
                List<File> todayLogFiles = new ArrayList<>();
                // Keeps only files last modified today whose names do not contain "remote".
                for (File file : logFiles) {
                    if (TimeUtils.isToday(file.lastModified()) && !file.getName().contains("remote")) {
                        todayLogFiles.add(file);
                    }
                }

                // With no matching files, returning null makes onSuccess skip the upload and go
                // straight on to submission.
                if (todayLogFiles.isEmpty()) {
                    return null;
                }

                LogUtil.debug(TAG, "\u51c6\u5907\u4e0a\u4f20\u65e5\u5fd7 " + todayLogFiles.size() + " " + todayLogFiles);

                // 计算日志总大小
                long totalSize = 0;
                List<File> realZipFiles = new ArrayList<>();
                // Files are added in list order until the running total exceeds 15 MB (15,728,640
                // bytes); the loop then stops, so later files are dropped even if they are small.
                // Example: sizes of 10, 4 and 3 MB give running totals of 10, 14 and 17 MB, so
                // only the first two are zipped.
                for (File todayLogFile : todayLogFiles) {
                    totalSize += todayLogFile.length();
                    if (totalSize > 15 * 1024 * 1024) {
                        // 太大了
                        LogUtil.warn(TAG, "\u65e5\u5fd7\u6587\u4ef6\u603b\u5927\u5c0f\u8d85\u8fc7\u9650\u5236\uff0c\u53ea\u4e0a\u4f20\u90e8\u5206\u6587\u4ef6");
                        break;
                    } else {
                        realZipFiles.add(todayLogFile);
                    }
                }

                // Reached when the very first file alone is over the limit.
                if (realZipFiles.isEmpty()) {
                    LogUtil.warn(TAG, "\u6ca1\u6709\u53ef\u4e0a\u4f20\u7684\u65e5\u5fd7\u6587\u4ef6\uff08\u53ef\u80fd\u6587\u4ef6\u8fc7\u5927\uff09");
                    return null;
                }

                // 压缩成压缩包
                String nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                // The archive is written beside the first of today's logs and named "YS-Log-" plus
                // today's date as yyyy-MM-dd, so a second run on the same day reuses the same
                // path.
                String zipPath = todayLogFiles.get(0).getParent() + File.separator + "YS-Log-" + nowString + ".zip";

                // createFileByDeleteOldFile replaces a stale archive at that path before zipping;
                // if it fails, nothing is zipped and null is returned.
                if (FileUtil.createFileByDeleteOldFile(zipPath)) {
                    try {
                        // On either a false result or an IOException, the partial archive is
                        // deleted and the method falls through to return null.
                        boolean zipSuccess = ZipUtils.zipFiles(realZipFiles, new File(zipPath));
                        if (zipSuccess) {
                            return zipPath;
                        } else {
                            LogUtil.error(TAG, "\u65e5\u5fd7\u538b\u7f29\u5931\u8d25 " + zipPath);
                            FileUtil.delete(zipPath);
                        }
                    } catch (IOException e) {
                        LogUtil.error(TAG, "\u65e5\u5fd7\u538b\u7f29\u5f02\u5e38 " + zipPath + e);
                        FileUtil.delete(zipPath);
                    }
                } else {
                    LogUtil.error(TAG, "\u521b\u5efa\u538b\u7f29\u6587\u4ef6\u5931\u8d25 " + zipPath);
                }

                return null;
            }

            @Override
            public void onSuccess(String zipPath) {
                // With no archive, submission continues at once with callback true.
                if (zipPath == null || TextUtils.isEmpty(zipPath)) {
                    callback.onResult(true);
                    return;
                }

                // 检查文件大小
                File zipFile = new File(zipPath);
                long fileSize = zipFile.length();

                // 限制上传文件大小（20MB）
                if (fileSize > 20 * 1024 * 1024) {
                    LogUtil.warn(TAG, "\u65e5\u5fd7\u6587\u4ef6\u8fc7\u5927\uff0c\u8df3\u8fc7\u4e0a\u4f20 " + zipPath + " size: " + fileSize/1024/1024 + "MB");
                    deleteTempZipFile(zipPath);
                    callback.onResult(true);
                    return;
                }

                LogUtil.debug(TAG, "\u51c6\u5907\u4e0a\u4f20\u65e5\u5fd7\u6587\u4ef6\uff0c\u5927\u5c0f: " + fileSize/1024 + "KB");

                // 使用专门的文件上传API
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", zipFile.getName(), requestBody);

                OriginalSoundApi.createForFileUpload().uploadFile(body).enqueue(new Callback<UploadFileResponse>() {
                    @Override
                    public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                        UploadFileResponse fileResponse = response.body();

                        // Only error code 0 with a non-empty URL adds to online_docs; other
                        // outcomes are logged, and the submission goes ahead without log URLs.
                        if (fileResponse != null && fileResponse.getErrorCode() == 0) {
                            UploadFileResponse.Data data = fileResponse.getData();
                            if (data != null && !StringUtil.isNullOrEmpty(data.getUrl())) {
                                LogUtil.debug(TAG, "\u65e5\u5fd7\u538b\u7f29\u5305\u4e0a\u4f20\u6210\u529f " + data.getUrl());
                                online_docs.add(data.getUrl());
                            } else {
                                LogUtil.error(TAG, "\u65e5\u5fd7\u538b\u7f29\u5305\u4e0a\u4f20\u5931\u8d25\uff0c\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a " + zipPath);
                            }
                        } else {
                            LogUtil.error(TAG, "\u65e5\u5fd7\u538b\u7f29\u5305\u4e0a\u4f20\u5931\u8d25 " + zipPath + " response: " + fileResponse);
                        }

                        // 无论成功失败都删除临时文件
                        deleteTempZipFile(zipPath);
                        // Every branch deletes the temporary archive and then calls back with
                        // true, so the log step never stops the feedback request from being sent.
                        callback.onResult(true);
                    }

                    @Override
                    public void onFailure(Call<UploadFileResponse> call, Throwable t) {
                        LogUtil.error(TAG, "\u65e5\u5fd7\u538b\u7f29\u5305\u4e0a\u4f20\u5f02\u5e38 " + zipPath + " " + t.getMessage());

                        // 失败也删除文件
                        deleteTempZipFile(zipPath);
                        callback.onResult(true);
                    }
                });
            }
        });
    }


    /**
     * 在后台删除临时压缩包
     */
    private void deleteTempZipFile(String zipPath) {
        // Deletion runs on the single background executor; the success callback only logs.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                FileUtil.delete(zipPath);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                LogUtil.debug(TAG, "\u65e5\u5fd7\u4e0a\u4f20\u5b8c\u6210\uff0c\u4e34\u65f6\u6587\u4ef6\u5df2\u5220\u9664");
            }
        });
    }

    /**
     * 更新图片视图
     */
    private void updateImageFile(File file) {
        // The field is assigned before the branch, so in both the null and the non-null case
        // imageFile matches the preview.
        imageFile = file;

        if (file == null) {
            binding.ivDelete.setVisibility(View.GONE);
            // Clearing the Glide request first stops a pending load from overwriting the add icon
            // that is set next.
            Glide.with(FeedbackActivity.this).clear(binding.ivImage);
            binding.ivImage.setImageResource(R.drawable.ai_ic_add);
            imageUrl = "";
            // The add icon gets 20 dp of padding on all sides; with an image, padding is applied
            // only on the top and right (8 dp), and the picture is center-cropped with 8 dp
            // rounded corners.
            int dp20 = DisplayUtil.dpToPx(FeedbackActivity.this, 20);
            binding.ivImage.setPadding(dp20, dp20, dp20, dp20);
        } else {
            binding.ivDelete.setVisibility(View.VISIBLE);
            int dp8 = DisplayUtil.dpToPx(FeedbackActivity.this, 8);
            binding.ivImage.setPadding(0, dp8, dp8, 0);
            Glide.with(FeedbackActivity.this)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dpToPx(FeedbackActivity.this, 8))))
                    .centerCrop()
                    .into(binding.ivImage);
        }
    }

    /**
     * 用户提交
     */
    private void submit() {
        // The values are read once here, so edits made while the requests are in flight do not
        // change what is submitted.
        String description = binding.editDescription.getText().toString();
        String contact = binding.editContact.getText().toString();

        showLoadingDialog();

        // The loading dialog stays visible through review, log upload and submission; it is hidden
        // only on rejection or when the feedback request finishes.
        OriginalSoundApi.create().textReview(description).enqueue(new Callback<CommonResponse<TextReviewData>>() {
            @Override
            public void onResponse(Call<CommonResponse<TextReviewData>> call, Response<CommonResponse<TextReviewData>> response) {
                // Starts true, so a non-2xx reply, a non-zero error code or missing data all let
                // the submission go ahead; only an explicit isThrough of false blocks it.
                boolean isContentSafe = true;

                if (response.isSuccessful() && response.body() != null) {
                    CommonResponse<TextReviewData> body = response.body();
                    if (body.getErrorCode() == 0 && body.getData() != null) {
                        isContentSafe = body.getData().isThrough();
                    }
                }

                if (isContentSafe) {
                    submitInner(description, contact);
                } else {
                    hideLoadingDialog();
                    showErrorDialog(getString(R.string.ysai_illegal_content));
                }
            }

            // A network failure of the review also goes on to submission, and the dialog remains
            // shown.
            @Override
            public void onFailure(Call<CommonResponse<TextReviewData>> call, Throwable t) {
                // 提交
                submitInner(description, contact);
            }
        });
    }

    /**
     * 提交
     */
    private void submitInner(String description, String contact) {
        // uploadLogFile is started from the main thread; its result value is ignored, and the
        // feedback request is sent once it calls back.
        runOnUiThread(() -> uploadLogFile(result -> {
            // A null or empty imageUrl is sent as an empty string; the two fixed arguments are
            // sent unchanged on every request.
            OriginalSoundApi.create().submitFeedback(
                    StringUtil.isNullOrEmpty(imageUrl) ? "" : imageUrl,
                    "4",
                    "",
                    description,
                    contact,
                    online_docs
            ).enqueue(new Callback<CommonResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                    hideLoadingDialog();

                    CommonResponse<JsonObject> body = response.body();

                    if (body == null) {
                        showErrorDialog(getString(R.string.ysai_upload_error));
                    } else {
                        // Error code 0 shows the success dialog, whose confirm closes the screen;
                        // 1002 shows the log-in prompt; any other code, or a null body, shows the
                        // generic upload error.
                        if (body.getErrorCode() == 0) {
                            showSuccessDialog();
                        } else if (body.getErrorCode() == 1002) {
                            showErrorDialog(getString(R.string.ysai_please_log_in));
                        } else {
                            showErrorDialog(getString(R.string.ysai_upload_error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                    hideLoadingDialog();
                    LogUtil.error(TAG, "submitFeedback error " + t);
                    showErrorDialog(getString(R.string.ysai_upload_error));
                }
            });
        }));
    }

    private void showLoadingDialog() {
        // Returning while already added avoids adding the same fragment instance twice, which the
        // fragment manager rejects.
        if (loadingDialogFragment.isAdded()) {
            return;
        }

        loadingDialogFragment.setCancelable(false);
        // showNow commits synchronously, so isAdded reflects the dialog straight away for the next
        // call.
        runOnUiThread(() -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            // Any exception thrown by dismiss is logged instead of propagating.
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    private void showSuccessDialog() {
        // If a message dialog is already showing, this one is dropped silently.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // Every setting is reapplied each time, because the same instance is also configured for
        // errors.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_successfully_submit));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirming the success message closes the feedback screen.
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showErrorDialog(String msg) {
        // Same guard as in showSuccessDialog: a second error raised while one is showing is not
        // displayed.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            // Confirm does nothing here, so the user stays on the screen with the inputs kept.
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 结果回调
     */
    private interface OnResultCallback<T> {
        /**
         * Each path of uploadLogFile that reaches onSuccess ends by calling this with true.
         */
        void onResult(T result);
    }

}
