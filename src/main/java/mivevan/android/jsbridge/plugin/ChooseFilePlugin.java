/*
 * Lets web code pick files through the system document picker, uploads them and returns the upload
 * results. execute reads the options, builds an ACTION_OPEN_DOCUMENT chooser with a MIME filter,
 * saves the callback in a field and starts the chooser with request code 1001. onActivityResult
 * matches that code, collects the chosen URIs, checks their count and hands them to
 * FileUploadHelper. The upload callback can add an accessible path and a Base64 copy of each file
 * before reporting success. The fields carry the options and callback from execute to
 * onActivityResult, so the two calls must run in that order on the same instance.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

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

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "choose_file", runOnMainThread = true, securityLevel = 0)
public class ChooseFilePlugin extends JsApiPlugin {

    /**
     * Set only when the picker is actually launched; onActivityResult and the upload callback
     * check it for null before reporting.
     */
    private JsCallBackContext callback;
    private boolean allowMultiple;
    private boolean returnAccessiblePath;
    /**
     * Upper bound on the number of chosen files, checked in onActivityResult. It is replaced from
     * max_select only when multiple selection is on, so otherwise the check uses 9 or a value kept
     * from an earlier call on this instance.
     */
    private int maxSelect = 9;

    @Override
    protected boolean execute(String name, JSONObject params, JsCallBackContext callback) {
        // Returns false after reporting -1; every other path returns true, including the
        // non-Activity error.
        if (params == null) {
            callback.error("-1","params is null");
            return false;
        }
        allowMultiple = params.getBooleanValue("allow_multiple");
        returnAccessiblePath = params.getBooleanValue("return_accessible_path");
        if (allowMultiple && params.containsKey("max_select")) {
            maxSelect = params.getIntValue("max_select");
        }
        // Matches any type by default; EXTRA_MIME_TYPES below narrows the picker only when the
        // list ends up non-empty.
        final Intent intent = new Intent(android.content.Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        List<String> mimeTypes = new ArrayList<>();
        if (params.containsKey("types")) {
            JSONArray jsonArray = params.getJSONArray("types");
            for (int i = 0; i < jsonArray.size(); i++) {
                String type = jsonArray.getString(i);
                // Extensions may come with or without a leading dot, so ".pdf" and "pdf" both look
                // up "pdf".
                if (type.startsWith(".")) {
                    type = type.substring(1);
                }
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
                if (mimeType == null) {
                    mimeTypes.clear();
                    mimeTypes.add("*/*");
                    break;
                } else {
                    mimeTypes.add(mimeType);
                }
            }
        }
        if (params.containsKey("mime_types") && params.getJSONArray("mime_types") != null) {
            JSONArray jsonArray = params.getJSONArray("mime_types");
            if (!jsonArray.isEmpty()) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String mimeType = jsonArray.getString(i);
                    if (mimeType != null && !mimeType.trim().isEmpty()) {
                        mimeTypes.add(mimeType.trim());
                    }
                }
            }
        }
        if (mimeTypes.size() > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        // The result can only come back through an Activity, so the callback is kept only in this
        // branch; otherwise no picker opens and -1 is sent.
        if (mContext instanceof Activity) {
            this.callback = callback;
            ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择文件"), 1001);
        } else {
            callback.error("-1","mContext is not Activity");
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a non-OK result such as backing out of the picker, goes to
        // the -5 branch at the end.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> urisString = new ArrayList<>();
            // With multiple selection the picks arrive in ClipData; a single pick, or a result
            // that only sets getData, takes the else branch.
            if (allowMultiple && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    urisString.add(uri.toString());
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                urisString.add(uri.toString());
            }
            // The limit check runs before the empty check: with maxSelect 9, ten URIs give -2 and
            // nothing is uploaded.
            if (urisString.size() > maxSelect) {
                if (callback != null) {
                    callback.error("-2","选择文件数量超过最大限值");
                }
                return;
            }
            if (urisString.size() == 0) {
                if (callback != null) {
                    callback.error("-3","选择文件失败");
                }
                return;
            }
            FileUploadHelper fileUploadHelper = new FileUploadHelper();
            fileUploadHelper.uploadFileByArup(urisString, new FileUploadHelper.UploadCallBack() {
                @Override
                public void uploadResult(List<FileUploadHelper.UploadResult> list) {
                    if (callback == null) {
                        return;
                    }
                    // A null or empty upload list is reported as -4.
                    if (list != null && list.size() > 0) {
                        if (returnAccessiblePath) {
                            for (FileUploadHelper.UploadResult uploadResult : list){
                                uploadResult.accessiblePath = FileUploadHelper.getAccessiblePath(uploadResult.imagePath);
                            }
                        }
                        // Each result's imagePath is read back as a URI and embedded as Base64. A
                        // file over 100 MiB (104857600 bytes), or one that cannot be read, leaves
                        // stream unset instead of failing the whole batch.
                        for (FileUploadHelper.UploadResult uploadResult : list){
                            try {
                                Uri uri = Uri.parse(uploadResult.imagePath);
                                String base64 = readFileAsBase64(uri, 100 * 1024 * 1024);
                                if (base64 != null) {
                                    uploadResult.stream = base64;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("result",list);
                        callback.success(callBackResult);
                    } else {
                        callback.error("-4", "上传失败");
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.error("-5", "用户取消选择或选择失败");
            }
        }
    }

    // Returns the content as Base64, or null if it cannot be read or exceeds the limit.
    String readFileAsBase64(Uri uri, long limit) {
        // Reads in 8192-byte chunks and stops as soon as the running total passes limit. A file of
        // limit+1 bytes therefore returns null after its last chunk, without being encoded.
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            if (inputStream == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            long totalBytesRead = 0;
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                totalBytesRead += bytesRead;
                if (totalBytesRead > limit) {
                    return null;
                }
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            // The error is logged, and the method then falls through to the null return.
            UniApi.getLogger().e("VideoUploader",e.toString());
        }
        return null;
    }

}
