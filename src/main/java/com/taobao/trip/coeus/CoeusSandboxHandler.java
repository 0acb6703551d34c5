/*
 * Serves a remote file browser over the shared WebSocket. On open it sends a login message built
 * from the user info. Each incoming JSON message is routed by its integer "type" to one action on
 * the app's data directory: list, download, create folder, delete, rename or upload. Replies go
 * out through ZenvelixCoeus.sendMessage, which wraps them in an envelope and either sends or
 * queues them. Path checks go through isInSandbox, which compares canonical paths against the
 * singleton's dataDir, so every guarded action is refused until connect has set that directory.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;
import com.taobao.trip.coeus.bean.DirectoryStruck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

import app.bridge.FileChecker;
import app.bridge.JoinUtils;
import app.bridge.JsonObjectFactory;
import app.bridge.JsonPairFactory;

class CoeusSandboxHandler implements CoeusSocketStateListener {
    @Override
    public void onOpen(WebSocket conn, Handshakedata handshake) {
        // The login fields are written onto the user info object held by the singleton, so later
        // reads of getUserInfo see them. socketConfig is replaced with a fresh default on every
        // open.
        CoeusUserInfo userInfo = ZenvelixCoeus.getInstance().getUserInfo();
        userInfo.loginTime = CoeusUtils.formatDate(new Date());
        userInfo.appStatus = 1;
        userInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeSandbox.getType();
        userInfo.socketConfig = new CoeusUserInfo.SocketConfig();

        // fastjson turns the bean into a JSONObject tree. The cast holds because a bean serializes
        // to an object, not an array.
        JSONObject userInfoJSON = (JSONObject) JSON.toJSON(userInfo);
        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, userInfoJSON);
    }

    @Override
    public void onTextMessage(WebSocket conn, String message) {

    }

    @Override
    public void onJsonMessage(WebSocket conn, JSONObject message) {
        if (message == null) return;
        // The dispatcher passes every JSON message to every listener, so types handled elsewhere
        // fall through all branches here without effect. A message with no "type" key unboxes null
        // at this line and throws.
        int type = message.getInteger("type");
        if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDirectory.getType()) {
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                // The userId is echoed in the reply so the server can route it. A missing or empty
                // id means no reply is sent at all.
                if (data != null && data.containsKey("userId") && !TextUtils.isEmpty(data.getString("userId"))) {
                    String userId = data.getString("userId");
                    ArrayList<DirectoryStruck> dict = new ArrayList();
                    // The reply's dict is always a one-element list built from the data directory
                    // root.
                    DirectoryStruck dataStruck = DirectoryStruck.makeByFile(ZenvelixCoeus.getInstance().dataDir);
                    dict.add(dataStruck);
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("dict", dict);
                    ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDirectory, json);
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDownLoad.getType()) {
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                // Only the path must resolve inside the data directory. fileName and downloadType
                // are not checked and are echoed back as given, possibly null.
                if (data != null && data.containsKey("userId") && !TextUtils.isEmpty(data.getString("userId")) && data.containsKey("path") && !TextUtils.isEmpty(data.getString("path")) && isInSandbox(data.getString("path"))) {
                    String userId = data.getString("userId");
                    String path = data.getString("path");
                    String fileName = data.getString("fileName");
                    String downloadType = data.getString("downloadType");
                    JSONObject json = JsonPairFactory.pairsOf("userId", userId, "filePath", path);
                    json.put("fileName", fileName);
                    json.put("downloadType", downloadType);
                    FileInputStream inputStream = null;
                    // Starting with an empty payload means a missing, unreadable or directory path
                    // still gets a reply, with an empty fileBase64, rather than none.
                    String fileBase64 = "";
                    File file = new File(path);
                    try {
                        inputStream = new FileInputStream(file);
                        // The buffer is sized by available() and filled by one read, and only the
                        // bytes actually read are encoded. For an empty file the buffer has length
                        // zero, read returns 0 and the payload is an empty string.
                        byte[] buffer = new byte[inputStream.available()];
                        int length = inputStream.read(buffer);
                        // Flag 0 equals Base64.DEFAULT, so the output is padded and broken into
                        // lines of 76 characters.
                        fileBase64 = Base64.encodeToString(buffer, 0, length, 0);
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // From the app's side a download request is answered with an upload-file
                    // message that carries the encoded content.
                    json.put("fileBase64", fileBase64);
                    ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqUploadFile, json);
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerCreateFolder.getType()) {
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                // mkdir creates only the last path element, so a missing parent leaves nothing
                // created. No reply is sent either way.
                if (data != null && data.containsKey("path") && !TextUtils.isEmpty(data.getString("path"))) {
                    String path = data.getString("path");
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDelete.getType()) {
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                if (data != null && data.containsKey("path") && !TextUtils.isEmpty(data.getString("path"))) {
                    String path = data.getString("path");
                    File file = new File(path);
                    // File.delete removes files and only empty directories, so a non-empty folder
                    // stays. The result is not reported back.
                    if (file.exists() && isInSandbox(path)) {
                        file.delete();
                    }
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerRenameFolder.getType()) {
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                if (data != null && data.containsKey("newPath") && !TextUtils.isEmpty(data.getString("newPath")) && data.containsKey("oldPath") && !TextUtils.isEmpty(data.getString("oldPath"))) {
                    String newPath = data.getString("newPath");
                    String oldPath = data.getString("oldPath");
                    File file = new File(oldPath);
                    // Both ends must be inside the data directory. Because an existing target is
                    // skipped, a rename never replaces another file. The renameTo result is
                    // ignored.
                    if (file.exists() && isInSandbox(oldPath) && isInSandbox(newPath)) {
                        File newFile = new File(newPath);
                        if (!newFile.exists()) {
                            file.renameTo(newFile);
                        }
                    }
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerUpload.getType()) {
            // These are declared outside the data block so the status notice at the end can still
            // report failure whenever a userId was parsed.
            String fileName = null;
            String userId = null;
            boolean isSuccessful = false;
            if (message.containsKey("data")) {
                JSONObject data = message.getJSONObject("data");
                if (data != null && data.containsKey("path") && !TextUtils.isEmpty(data.getString("path")) && data.containsKey("name") && !TextUtils.isEmpty(data.getString("name")) && data.containsKey("fileBase64") && !TextUtils.isEmpty(data.getString("fileBase64")) && data.containsKey("userId") && !TextUtils.isEmpty(data.getString("userId"))) {
                    String path = data.getString("path");
                    fileName = data.getString("name");
                    String fileBase64 = data.getString("fileBase64");
                    userId = data.getString("userId");
                    // A data URL prefix is stripped, for example
                    // "data:application/zip;base64,AAAA" becomes "AAAA". Text with no comma is
                    // used whole.
                    int base64Index = fileBase64.indexOf(",");
                    if (base64Index >= 0) {
                        fileBase64 = fileBase64.substring(base64Index + 1);
                    }
                    // The target is path, "/" and name joined. isInSandbox canonicalizes it, so a
                    // name containing ".." is resolved before the containment check.
                    String targetPath = JoinUtils.join(path, "/", fileName);
                    if (!TextUtils.isEmpty(fileBase64) && !TextUtils.isEmpty(targetPath) && isInSandbox(targetPath)) {
                        // Decoding runs outside any try block, so malformed base64 raises
                        // IllegalArgumentException out of this method and no status notice is
                        // sent.
                        byte[] fileBytes = Base64.decode(fileBase64.getBytes(), Base64.DEFAULT);
                        // An existing file is left untouched. isSuccessful stays false and the
                        // notice reports failure.
                        boolean fileExists = FileChecker.exists(targetPath);
                        if (!fileExists) {
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(targetPath);
                                fileOutputStream.write(fileBytes);
                                fileOutputStream.flush();
                                // The stream is closed before the flag is set, so a failing close
                                // counts as failure. The second close in finally has no further
                                // effect on the closed stream.
                                fileOutputStream.close();
                                isSuccessful = true;
                            } catch (Throwable throwable) {
                            } finally {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                    // Examples: ".../x/app.zr" matches by suffix and unpacks into ".../x/app", and
                    // "bundle.coeus.zip" matches by name and unpacks into ".../bundle.coeus".
                    if (isSuccessful && (targetPath.endsWith(".coeus") || targetPath.endsWith(".zr") || fileName.contains(".coeus.") || fileName.contains(".zr."))) {
                        // Archive is extracted next to itself, into a folder named without its last extension
                        String destPath = targetPath.replaceAll("\\.[^\\.]+$", "");
                        try {
                            CoeusUtils.unzip(targetPath, destPath);
                        } catch (Throwable throwable) {
                            // A failed extraction is only printed. isSuccessful stays true,
                            // because it describes the upload, not the unpacking.
                            throwable.printStackTrace();
                        }
                    }
                }
            }
            // The notice goes out for every parsed userId, whether the upload succeeded or not.
            // userId and fileName are set in the same branch, so fileName is non-null here.
            if (!TextUtils.isEmpty(userId)) {
                JSONObject jsonObject = JsonObjectFactory.jsonObjectOf("userId", userId);
                jsonObject.put("isSuccessful", isSuccessful);
                jsonObject.put("fileName", fileName);
                ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDownloadStatueNotice, jsonObject);
            }
        }
    }

    @Override
    public void onBinaryMessage(WebSocket conn, ByteBuffer message) {

    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {

    }

    /**
     * Returns false when dataDir was never set or when resolving either canonical path fails.
     */
    private static boolean isInSandbox(String path) {
        File root = ZenvelixCoeus.getInstance().dataDir;
        try {
            return root != null && CoeusUtils.isInsideDir(root, new File(path));
        } catch (IOException e) {
            return false;
        }
    }
}
