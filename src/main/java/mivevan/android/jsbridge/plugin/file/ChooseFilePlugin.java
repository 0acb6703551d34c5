/*
 * Lets page script pick one or more documents through the system document picker, upload the
 * chosen content URIs, and get back the upload results with each file's bytes attached as Base64.
 * execute copies the options into fields, builds an ACTION_OPEN_DOCUMENT chooser and starts it
 * under request code 1001. onActivityResult later reads those same fields and the stored callback
 * context, so execute must run first on the same instance. Outcomes reach the page through the
 * callback context, with error codes from -1 to -5.
 */
package mivevan.android.jsbridge.plugin.file;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.FileUploadHelper;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件插件
 */
@JsApiMetaData(
        method = "choose_file",
        runOnMainThread = true,
        securityLevel = 0
)
public class ChooseFilePlugin extends JsApiPlugin {
    static {
        ReportUtil.addClassCallTime(-1217249651);
    }

    // 回调上下文
    private JsCallBackContext callBackContext;
    // 是否允许多选
    private boolean allowMultiple;
    // 最大选择数量
    private int maxSelectCount = 9;
    // 是否返回可访问路径
    private boolean returnAccessiblePath;


    @Override
    public boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
        // A null params fails at once with -1 and returns false, before any field is set.
        if (params == null) {
            callBackContext.error("-1", "params is null");
            return false;
        }

        // 初始化参数
        allowMultiple = params.getBooleanValue("allow_multiple");
        // getBooleanValue yields false when the key is absent, so both options default to off.
        returnAccessiblePath = params.getBooleanValue("return_accessible_path");
        // max_select is read only for multi-select. Otherwise maxSelectCount keeps the value from
        // an earlier call on this instance, which starts at 9, and still caps the count checked in
        // onActivityResult.
        if (allowMultiple && params.containsKey("max_select")) {
            maxSelectCount = params.getIntValue("max_select");
        }

        // 创建Intent
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // The wildcard type lets the picker show every file; any narrower filter travels in
        // EXTRA_MIME_TYPES below.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        // 处理文件类型过滤
        List<String> mimeTypes = new ArrayList<>();
        if (params.containsKey("types")) {
            com.alibaba.fastjson.JSONArray types = params.getJSONArray("types");
            // 如果有一个没有找到对应的type，就不过滤，全部允许
            for (int i = 0; i < types.size(); i++) {
                String type = types.getString(i);
                // A leading dot is stripped, so ".pdf" and "pdf" look up the same extension.
                if (type.startsWith(".")) {
                    type = type.substring(1);
                }
                String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
                if (mimeType == null) {
                    mimeTypes.clear();
                    mimeTypes.add("*/*");
                    break;
                }
                mimeTypes.add(mimeType);
            }
        }
        if (params.containsKey("mime_types")) {
            if (params.getJSONArray("mime_types") != null) {
                com.alibaba.fastjson.JSONArray jsonArray = params.getJSONArray("mime_types");
                if (jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String mimeType = jsonArray.getString(i);
                        if (mimeType != null && !mimeType.trim().isEmpty()) {
                            mimeTypes.add(mimeType.trim());
                        }
                    }
                }

            }
        }
        if (mimeTypes.size() > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        if (mContext instanceof Activity) {
            // The callback context is stored only when the picker really launches, and is used
            // later from onActivityResult and the upload callback.
            this.callBackContext = callBackContext;
            ((Activity) mContext).startActivityForResult(
                    Intent.createChooser(intent, "选择文件"), 
                    1001);
        } else {
            callBackContext.error("-1", "mContext is not Activity");
        }

        // Returns true even in the non-Activity case, since the error has already been reported
        // through the callback.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a non-OK result, reaches the else branch and reports -5 if a
        // context was stored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            List<String> selectedFiles = new ArrayList<>();

            // 处理多选结果
            if (allowMultiple && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    selectedFiles.add(uri.toString());
                }
            } else if (data.getData() != null) {
                selectedFiles.add(data.getData().toString());
            }

            // 检查最大选择数量
            if (selectedFiles.size() > maxSelectCount) {
                if (callBackContext != null) {
                    callBackContext.error("-2", "选择文件数量超过最大限值");
                }
                return;
            }
            if (selectedFiles.size() == 0) {
                if (callBackContext != null) {
                    callBackContext.error("-3", "选择文件失败");
                }
                return;
            }
            // 上传文件
            FileUploadHelper fileUploadHelper = new FileUploadHelper();
            // The rest runs in the upload callback, so success or failure is reported only once
            // the upload helper answers.
            fileUploadHelper.uploadFileByArup(selectedFiles, new FileUploadHelper.UploadCallBack() {
                @Override
                public void uploadResult(List<FileUploadHelper.UploadResult> list) {
                    if (callBackContext == null) {
                        return;
                    }
                    if (list != null && list.size() > 0) {
                        

                        if (returnAccessiblePath) {
                            for (FileUploadHelper.UploadResult result : list) {
                                // The accessible path is derived from each result's imagePath
                                // before the contents are encoded.
                                result.accessiblePath = FileUploadHelper.getAccessiblePath(result.imagePath);
                            }
                        }

                        for (FileUploadHelper.UploadResult result : list) {
                            // 映射base64
                            try {
                                Uri uri = Uri.parse(result.imagePath);
                                // The limit is 100 × 1024 × 1024 = 104,857,600 bytes. A file above
                                // it leaves stream unset instead of failing the whole call.
                                long mFileSize = 100 * 1024 * 1024L;// 100M
                                String base64 = encodeFileBase64(uri, mFileSize);
                                if (base64 != null) {
                                    result.stream = base64;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("result", list);
                        callBackContext.success(callBackResult);
                    } else {
                        // A null or empty result list is reported as -4.
                        callBackContext.error("-4", "上传失败");
                    }
                }
            });

        } else {
            if (callBackContext != null) {
                callBackContext.error("-5", "用户取消选择或选择失败");
            }
        }
    }

    /**
     * Reads the content behind the URI in 8 KB chunks into memory and returns it as Base64 with
     * DEFAULT flags, which include line breaks. It returns null when no stream opens, an
     * IOException occurs, or the total exceeds the limit.
     */
    private String encodeFileBase64(Uri url, long mFileSizeLimit) {
        // 读取流,如果大于最大限制，就不读取了
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(url);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            if (inputStream != null) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                long totalBytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    totalBytesRead += bytesRead;
                    // The total is checked after each read and before writing. Reading stops as
                    // soon as the limit is passed, while a file of exactly the limit is still
                    // encoded.
                    if (totalBytesRead > mFileSizeLimit) {
                        return null;
                    }
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                byte[] fileBytes = byteArrayOutputStream.toByteArray();
                return android.util.Base64.encodeToString(fileBytes, android.util.Base64.DEFAULT);
            }
        } catch (IOException e) {
            // The IOException is only logged, and control falls through to return null.
            UniApi.getLogger().e("VideoUploader", e.toString());
        }
        return null;
    }

}
