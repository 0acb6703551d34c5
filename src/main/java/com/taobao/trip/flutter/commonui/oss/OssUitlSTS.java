/*
 * Manages short-lived STS credentials for OSS transfers and starts transfers once valid
 * credentials exist. One shared instance keeps an OssSTSInfo per integer type in stsInfos.
 * fetchTokenAndUpload checks that entry's expiration and init flag. When the entry is stale it
 * requests a new token over MTOP (OssMtopWctl for type 5, OssMtop otherwise), binds the token into
 * the entry, rebuilds the static ossService and then runs the operation. The service's token
 * getter reads stsInfos on every call, so a bind must happen before initOssService for the new
 * keys and host to be used. Every method first defers to the static $ipChange hook when it is set.
 */
package com.taobao.trip.flutter.commonui.oss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.commonservice.utils.oss.OssUploadCallBack;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssMtopWctl;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssMtopWtclListener;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssSTSWctlToken;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class OssUitlSTS {

    /**
     * Hook checked at the top of every method here. When it is non-null, the call's arguments go
     * to its ipc$dispatch and the local body is skipped.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Credentials per operation type, keyed by the int type. Written by bindToken and
     * bindWctlToken, and read by the expiry check, initOssService and the token getter. Entries
     * are created only on the first bind for a type.
     */
    private SparseArray<OssSTSInfo> stsInfos = new SparseArray<>();
    private static OssUitlSTS instance = null;
    /**
     * Running transfer handlers by string key. Hashtable synchronizes each put and remove, and
     * throws NullPointerException for a null key or handler.
     */
    private Hashtable<String, TaskHandler> taskHandlers = new Hashtable<>();
    /**
     * Static, so it is shared by every caller. Each initOssService call reassigns it from
     * OSSServiceProvider.getService() and reconfigures it, so the type initialised last sets the
     * global default host.
     */
    public static OSSService ossService;

    static {
        ReportUtil.trackClass(-663644227);
    }

    public void putTaskHandler(String key, TaskHandler handler) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/sdk/android/oss/storage/TaskHandler;)V", new Object[]{this, key, handler});
            return;
        }
        taskHandlers.put(key, handler);
    }

    public void removeTaskHandler(String key) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, key});
            return;
        }
        // Removing a key that is not present leaves the table unchanged.
        taskHandlers.remove(key);
    }

    public static OssUitlSTS getInstance() {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (OssUitlSTS) $ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;", new Object[0]);
        }
        // Creation happens under the class lock so concurrent first callers get one instance. The
        // constructor is private, so this is the only way to obtain an instance.
        synchronized (OssUitlSTS.class) {
            if (instance == null) {
                instance = new OssUitlSTS();
            }
        }
        return instance;
    }

    public SparseArray<OssSTSInfo> getStsInfos() {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SparseArray) $ipChange.ipc$dispatch("b.()Landroid/util/SparseArray;", new Object[]{this});
        }
        // Returns the live array rather than a copy, so changes made through it affect later
        // expiry checks and token lookups.
        return this.stsInfos;
    }

    private OssUitlSTS() {
    }

    public void setInitSuccess(int type, boolean initSuccess) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(IZ)V", new Object[]{this, new Integer(type), new Boolean(initSuccess)});
            return;
        }
        // Does nothing when no entry exists yet for this type, since only the bind methods create
        // entries.
        OssSTSInfo stsInfo = this.stsInfos.get(type);
        if (stsInfo != null) {
            stsInfo.setInitSuccess(initSuccess);
        }
    }

    @SuppressLint({"SimpleDateFormat"})
    private boolean isExpired(int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("b.(I)Z", new Object[]{this, new Integer(type)})).booleanValue();
        }
        // A missing entry is replaced by a fresh OssSTSInfo for this lookup only; that object is
        // not stored in stsInfos.
        Date now = new Date();
        Date date = null;
        // Expiration strings use this pattern and are interpreted in the device's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(this.stsInfos.get(type, new OssSTSInfo()).getExpiration());
        } catch (Throwable e) {
            // Any parse failure is logged and reported as expired, which forces a token refetch.
            Log.w("StackTrace", e);
            return true;
        }
        boolean isExpired = true;
        if (date != null) {
            // Expired once now is at or past the expiration. A difference of 0 ms already counts
            // as expired, while an expiration 5,000 ms ahead gives -5,000 and is not expired.
            isExpired = now.getTime() - date.getTime() >= 0;
        }
        return isExpired;
    }

    public void initOssService(int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(type)});
            return;
        }
        UniApi.getLogger().d("OssUitlSTS", "initeTokenSTS STARING:");
        Context context = StaticContext.getContext();
        OSSLog.enableLog();
        UniApi.getLogger().d("OssUitlSTS", "initOssServiceBySTS Start");
        new Exception("this is a log").printStackTrace();
        // Runs before a token fetch and again after its result, so the service always reflects
        // what the entry held at that moment.
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);
        // The host comes from the stored entry for the type, or from a blank OssSTSInfo when
        // nothing has been bound yet.
        ossService.setGlobalDefaultHostId(this.stsInfos.get(type, new OssSTSInfo()).getHost());
        Log.e("initOssServiceBySTS", "initOssServiceBySTS is " + type);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        // Requests are signed with federation tokens supplied by the getter below, not with fixed
        // keys.
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        // The getter captures type and reads stsInfos on every call, so a token bound after this
        // point is picked up without rebuilding the getter.
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
            public static transient volatile IpChange $ipChange;

            @Override
            @SuppressLint({"SimpleDateFormat"})
            public OSSFederationToken getFederationToken() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    return (OSSFederationToken) change.ipc$dispatch("getFederationToken.()Lcom/alibaba/sdk/android/oss/model/OSSFederationToken;", new Object[]{this});
                }
                // If parsing throws ParseException, expiration keeps the current time, so the SDK
                // receives a token that expires now.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date expiration = new Date();
                try {
                    expiration = format.parse(((OssSTSInfo) OssUitlSTS.stsInfosOf(OssUitlSTS.this).get(type, new OssSTSInfo())).getExpiration());
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                }
                // Looks up the same entry four times, falling back to a blank OssSTSInfo each
                // time. The expiry goes to the SDK in epoch seconds by integer division, so 12,345
                // ms becomes 12.
                return new OSSFederationToken(((OssSTSInfo) OssUitlSTS.stsInfosOf(OssUitlSTS.this).get(type, new OssSTSInfo())).getAccessKeyId(),
                        ((OssSTSInfo) OssUitlSTS.stsInfosOf(OssUitlSTS.this).get(type, new OssSTSInfo())).getAccessKeySecret(),
                        ((OssSTSInfo) OssUitlSTS.stsInfosOf(OssUitlSTS.this).get(type, new OssSTSInfo())).getSecurityToken(),
                        expiration.getTime() / 1000L);
            }
        });
        // Sets the SDK's reference time to the device clock in epoch seconds, taken once at init.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        // 30,000 ms (30 s) for both the connect and socket timeouts. At most five transfer tasks
        // run concurrently.
        conf.setConnectTimeout(30000);
        conf.setSocketTimeout(30000);
        conf.setMaxConcurrentTaskNum(5);
        conf.setIsSecurityTunnelRequired(false);
        ossService.setClientConfiguration(conf);
    }

    private void bindToken(OssSTSToken ossSTSToken, int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssSTSToken;I)V", new Object[]{this, ossSTSToken, new Integer(type)});
            return;
        }
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            // Creates and stores the entry on the first bind for this type, so later lookups and
            // setInitSuccess calls find it.
            OssSTSInfo stsInfo = this.stsInfos.get(type);
            if (stsInfo == null) {
                stsInfo = new OssSTSInfo();
                this.stsInfos.put(type, stsInfo);
            }
            // Copies the temporary credentials field by field. If any getter throws, the exception
            // is logged and the fields already copied stay updated.
            stsInfo.setAccessKeyId(ossSTSToken.getTmpAccessKeyId());
            stsInfo.setAccessKeySecret(ossSTSToken.getTmpAccessKeySecret());
            stsInfo.setBucketNameSTS(ossSTSToken.getBucketName());
            stsInfo.setExpiration(ossSTSToken.getExpiration());
            stsInfo.setSecurityToken(ossSTSToken.getSecurityToken());
            // The host for this binder comes from OssConfig for the type, not from the token.
            stsInfo.setHost(OssConfig.getEndpoint(type));
            // Stored so that operation type 1 can prefix object keys with it when the newMtop
            // switch is on.
            stsInfo.setRandomKey(ossSTSToken.getRandomKey());
            UniApi.getLogger().d("OssUitlSTS", "type:" + type + "," + stsInfo.toString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("OssUitlSTS", "Exception:" + e.getMessage());
        }
    }

    private void bindWctlToken(OssSTSWctlToken ossSTSToken, int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssSTSWctlToken;I)V", new Object[]{this, ossSTSToken, new Integer(type)});
            return;
        }
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            // Same lazy creation of the per-type entry as in bindToken.
            OssSTSInfo stsInfo = this.stsInfos.get(type);
            if (stsInfo == null) {
                stsInfo = new OssSTSInfo();
                this.stsInfos.put(type, stsInfo);
            }
            stsInfo.setAccessKeyId(ossSTSToken.getAccessKeyId());
            stsInfo.setAccessKeySecret(ossSTSToken.getAccessKeySecret());
            stsInfo.setBucketNameSTS(ossSTSToken.getBucket());
            stsInfo.setExpiration(ossSTSToken.getExpiration());
            stsInfo.setSecurityToken(ossSTSToken.getSecurityToken());
            // Unlike bindToken, the host is taken from the token's endpoint, and the random key is
            // never written. Any random key stored earlier for this type stays.
            stsInfo.setHost(ossSTSToken.getEndpoint());
            UniApi.getLogger().d("OssUitlSTS", "type:" + type + "," + stsInfo.toString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("OssUitlSTS", "Exception:" + e.getMessage());
        }
    }

    private void uploadFileByPath(int type, String filePath, String resourceKey, OssUploadCallBack callBack, int taskKey) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(ILjava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;I)V", new Object[]{this, new Integer(type), filePath, resourceKey, callBack, new Integer(taskKey)});
            return;
        }
        UniApi.getLogger().d("OssUitlSTS", "###uploadFileByPath filePath=" + filePath + ",fileName=" + resourceKey);
        // Each call builds its own operator and calls initBucket with the type before starting the
        // transfer, so uploads share no operator instance.
        OSSAndroidFileOperatorSTS io = new OSSAndroidFileOperatorSTS();
        io.initBucket(type);
        // Arguments pass through in order: filePath, resourceKey, callBack, taskKey.
        io.uploadFile(filePath, resourceKey, callBack, taskKey);
    }

    private void uploadFileInternal(int type, String bucketKey, String fileName, OssUploadCallBack callBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b.(ILjava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;)V", new Object[]{this, new Integer(type), bucketKey, fileName, callBack});
            return;
        }
        // Uses the same per-call operator pattern as uploadFileByPath; this path invokes the
        // operator's downloadFile with bucketKey and fileName.
        OSSAndroidFileOperatorSTS io = new OSSAndroidFileOperatorSTS();
        io.initBucket(type);
        io.downloadFile(bucketKey, fileName, callBack);
    }

    private void uploadForUrlInternal(int type, int fileType, int taskKey, String filePath, String bucketKey, String fileName, OssForUrlCallBack callBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(IIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssForUrlCallBack;)V", new Object[]{this, new Integer(type), new Integer(fileType), new Integer(taskKey), filePath, bucketKey, fileName, callBack});
            return;
        }
        // fileType is passed as the operation type. Upload results arrive on an OssUploadCallBack
        // and are adapted into OssForUrlCallBack results.
        fetchTokenAndUpload(type, fileType, taskKey, filePath, bucketKey, fileName, new OssUploadCallBack() {
            public static transient volatile IpChange $ipChange;

            // Progress events are dropped unless the hook is set; the caller's callback never sees
            // them.
            @Override // com.taobao.trip.flutter.commonui.oss.OssUploadCallBack
            public void onProgress(String filePath, int currentSize, int totalSize) {
                IpChange change = $ipChange;
                if (change == null || !(change instanceof IpChange)) {
                    return;
                }
                change.ipc$dispatch("a.(Ljava/lang/String;II)V", new Object[]{this, filePath, new Integer(currentSize), new Integer(totalSize)});
            }

            // On success, a fresh operator for the same type builds the resource URL from the
            // filePath reported by the upload. That URL goes to the four-argument onUrlResult.
            @Override // com.taobao.trip.flutter.commonui.oss.OssUploadCallBack
            public void onSuccess(String filePath, String bucketKey, String fileName) {
                IpChange change = $ipChange;
                if (change == null || !(change instanceof IpChange)) {
                    OSSAndroidFileOperatorSTS io = new OSSAndroidFileOperatorSTS();
                    io.initBucket(type);
                    callBack.onUrlResult(filePath, bucketKey, fileName, io.getResourceUrl(filePath));
                    return;
                }
                change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, filePath, bucketKey, fileName});
            }

            // Failures reach the caller through the two-argument onUrlResult with the same path
            // and message.
            @Override // com.taobao.trip.flutter.commonui.oss.OssUploadCallBack
            public void onFailure(String filePath, String errorMessage) {
                IpChange change = $ipChange;
                if (change == null || !(change instanceof IpChange)) {
                    callBack.onUrlResult(filePath, errorMessage);
                } else {
                    change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, filePath, errorMessage});
                }
            }
        });
    }

    // Refreshes the STS token when it has expired or was never initialised, then runs
    // the requested operation (1: upload by path with task key, 2: plain upload).
    private void fetchTokenAndUpload(final int type, final int operateType, final int taskKey, final String filePath, final String bucketKey, final String resourceKey, final OssUploadCallBack newCallBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(IIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;)V", new Object[]{this, new Integer(type), new Integer(operateType), new Integer(taskKey), filePath, bucketKey, resourceKey, newCallBack});
            return;
        }
        // Read from the config center on every call, with true as the default. When true, the type
        // 1 object key is prefixed with a non-empty random key. The flag is also passed on to
        // OssMtop.fetchStsToken.
        final boolean newMtop = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch", "newMtop", true);
        // isExpired is evaluated first and short-circuits, so the entry's isInitSuccess is read
        // only when isExpired returns false.
        if (isExpired(type) || !this.stsInfos.get(type).isInitSuccess()) {
            initOssService(type);
            // Type 5 gets its token through OssMtopWctl and binds it with bindWctlToken. Every
            // other type uses OssMtop and bindToken.
            if (type == 5) {
                OssMtopWctl.getInstance().requestToken(new OssMtopWtclListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override // com.taobao.trip.flutter.commonui.oss.wtcl.OssMtopWtclListener
                    public void onSuccess(OssSTSWctlToken ossSTSToken) {
                        IpChange change = $ipChange;
                        if (change == null || !(change instanceof IpChange)) {
                            UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                            OssUitlSTS.this.setInitSuccess(type, true);
                            // The bind must precede initOssService so the rebuilt service gets the
                            // new host and its getter returns the new keys.
                            OssUitlSTS.bindWctlToken(OssUitlSTS.this, ossSTSToken, type);
                            OssUitlSTS.this.initOssService(type);
                            // Operation 1 calls uploadFileIndexed with bucketKey first and the
                            // unprefixed filePath second. Operation 2 calls uploadFile. Any other
                            // value stops after binding without touching the callback.
                            if (operateType == 1) {
                                OssUitlSTS.uploadFileIndexed(OssUitlSTS.this, type, bucketKey, filePath, newCallBack, taskKey);
                                return;
                            } else if (operateType == 2) {
                                OssUitlSTS.uploadFile(OssUitlSTS.this, type, filePath, resourceKey, newCallBack);
                                return;
                            } else {
                                return;
                            }
                        }
                        change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssSTSWctlToken;)V", new Object[]{this, ossSTSToken});
                    }

                    @Override // com.taobao.trip.flutter.commonui.oss.wtcl.OssMtopWtclListener
                    public void onFailure(int code, String message) {
                        IpChange change = $ipChange;
                        if (change == null || !(change instanceof IpChange)) {
                            UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                            UniApi.getLogger().d("OssUitlSTS", "ERROR:" + code + " error Message:" + message);
                            // Marks the entry as not initialised so a later call refetches,
                            // rebuilds the service from the stored entry, then reports failure.
                            OssUitlSTS.this.setInitSuccess(type, false);
                            new Date();
                            OssUitlSTS.this.initOssService(type);
                            // The message joins code and text. For example, code 500 with
                            // "timeout" gives "ERROR:500 error Message:timeout".
                            newCallBack.onFailure(filePath, "ERROR:" + code + " error Message:" + message);
                            return;
                        }
                        change.ipc$dispatch("a.(ILjava/lang/String;)V", new Object[]{this, new Integer(code), message});
                    }
                });
                return;
            }
            OssMtop.getInstance().fetchStsToken(type, new OssMtopListener() {
                public static transient volatile IpChange $ipChange;

                @Override // com.taobao.trip.flutter.commonui.oss.OssMtopListener
                public void onSuccess(OssSTSToken ossSTSToken) {
                    IpChange change = $ipChange;
                    if (change == null || !(change instanceof IpChange)) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                        OssUitlSTS.this.setInitSuccess(type, true);
                        OssUitlSTS.bindToken(OssUitlSTS.this, ossSTSToken, type);
                        OssUitlSTS.this.initOssService(type);
                        // Same dispatch as the type 5 listener, except that operation 1 may prefix
                        // the path with the token's random key.
                        if (operateType == 1) {
                            String parsedKey = filePath;
                            // For example, random key "abc/" with filePath "x.jpg" gives
                            // "abc/x.jpg". With newMtop false or an empty random key, filePath is
                            // used unchanged.
                            if (newMtop && !TextUtils.isEmpty(ossSTSToken.getRandomKey())) {
                                parsedKey = ossSTSToken.getRandomKey() + filePath;
                            }
                            OssUitlSTS.uploadFileIndexed(OssUitlSTS.this, type, bucketKey, parsedKey, newCallBack, taskKey);
                            return;
                        } else if (operateType == 2) {
                            OssUitlSTS.uploadFile(OssUitlSTS.this, type, filePath, resourceKey, newCallBack);
                            return;
                        } else {
                            return;
                        }
                    }
                    change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssSTSToken;)V", new Object[]{this, ossSTSToken});
                }

                @Override // com.taobao.trip.flutter.commonui.oss.OssMtopListener
                public void onFailure(int code, String message) {
                    IpChange change = $ipChange;
                    if (change == null || !(change instanceof IpChange)) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                        UniApi.getLogger().d("OssUitlSTS", "ERROR:" + code + " error Message:" + message);
                        OssUitlSTS.this.setInitSuccess(type, false);
                        new Date();
                        OssUitlSTS.this.initOssService(type);
                        newCallBack.onFailure(filePath, "ERROR:" + code + " error Message:" + message);
                        return;
                    }
                    change.ipc$dispatch("a.(ILjava/lang/String;)V", new Object[]{this, new Integer(code), message});
                }
            }, newMtop);
        } else if (operateType == 1) {
            // Token still valid: operation 1 applies the stored random key the same way a fresh
            // token would, then uploads directly. Operation types other than 1 and 2 do nothing on
            // this branch.
            uploadFileByPath(type, bucketKey, newMtop && !TextUtils.isEmpty(this.stsInfos.get(type).getRandomKey()) ? this.stsInfos.get(type).getRandomKey() + filePath : filePath, newCallBack, taskKey);
        } else if (operateType == 2) {
            // Operation 2 with a valid token goes straight to uploadFileInternal with filePath and
            // resourceKey.
            uploadFileInternal(type, filePath, resourceKey, newCallBack);
        }
    }

    public void upload(int type, String filePath, String bucketKey, OssUploadCallBack callBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(ILjava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;)V", new Object[]{this, new Integer(type), filePath, bucketKey, callBack});
        } else {
            // Operation 2 with taskKey 0 and an empty bucketKey slot. The caller's bucketKey
            // travels as resourceKey, so uploadFileInternal receives (filePath, bucketKey).
            fetchTokenAndUpload(type, 2, 0, filePath, "", bucketKey, callBack);
        }
    }

    public void uploadForUrl(String filePath, String fileName, OssForUrlCallBack callBack, int taskKey) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssForUrlCallBack;I)V", new Object[]{this, filePath, fileName, callBack, new Integer(taskKey)});
        } else {
            // Fixed type 2, operation 1. The caller's fileName fills the bucketKey slot and the
            // fileName slot is empty. After the token check, the operator's uploadFile receives
            // fileName first and the possibly random-key-prefixed filePath second.
            uploadForUrlInternal(2, 1, taskKey, filePath, fileName, "", callBack);
        }
    }

    public void uploadWithSuffix(String filePath, String fileSuffix, OssUploadCallBack callBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;)V", new Object[]{this, filePath, fileSuffix, callBack});
        } else {
            // Builds the key by plain concatenation under type 2. For example, suffix "img/" and
            // path "a.jpg" give the key "img/a.jpg".
            upload(2, filePath, fileSuffix + filePath, callBack);
        }
    }

    /**
     * Static accessor that lets the anonymous token getter reach the private stsInfos of the
     * owning instance.
     */
    public static SparseArray stsInfosOf(OssUitlSTS owner) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SparseArray) $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;)Landroid/util/SparseArray;", new Object[]{owner});
        }
        return owner.stsInfos;
    }

    /**
     * This and the static bridges below let the anonymous listeners call private methods on the
     * given owner, with arguments forwarded unchanged.
     */
    public static void uploadFile(OssUitlSTS owner, int type, String bucketKey, String fileName, OssUploadCallBack callBack) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;ILjava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;)V", new Object[]{owner, new Integer(type), bucketKey, fileName, callBack});
        } else {
            owner.uploadFileInternal(type, bucketKey, fileName, callBack);
        }
    }

    /**
     * The listeners pass bucketKey in the filePath slot and the possibly prefixed path in the
     * resourceKey slot.
     */
    public static void uploadFileIndexed(OssUitlSTS owner, int type, String filePath, String resourceKey, OssUploadCallBack callBack, int taskKey) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;ILjava/lang/String;Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/oss/OssUploadCallBack;I)V", new Object[]{owner, new Integer(type), filePath, resourceKey, callBack, new Integer(taskKey)});
        } else {
            owner.uploadFileByPath(type, filePath, resourceKey, callBack, taskKey);
        }
    }

    /**
     * Forwards to the private bindToken, so an OssMtop result is written into the owner's entry
     * for the type.
     */
    public static void bindToken(OssUitlSTS owner, OssSTSToken ossSTSToken, int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;Lcom/taobao/trip/flutter/commonui/oss/OssSTSToken;I)V", new Object[]{owner, ossSTSToken, new Integer(type)});
        } else {
            owner.bindToken(ossSTSToken, type);
        }
    }

    /**
     * Forwards to the private bindWctlToken for results from OssMtopWctl, which the type 5 path
     * uses.
     */
    public static void bindWctlToken(OssUitlSTS owner, OssSTSWctlToken ossSTSToken, int type) {
        IpChange $ipChange = OssUitlSTS.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/OssUitlSTS;Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssSTSWctlToken;I)V", new Object[]{owner, ossSTSToken, new Integer(type)});
        } else {
            owner.bindWctlToken(ossSTSToken, type);
        }
    }
}
