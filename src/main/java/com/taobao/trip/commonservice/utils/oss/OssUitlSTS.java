/*
 * Manages OSS access through short-lived STS credentials for several numbered business types, and
 * routes file uploads and downloads through that service. Credentials for each type live in a
 * shared sparse array. Token callbacks write them there through bindDataToKey, and the SDK token
 * getter installed by initOssServiceBySTS reads them back whenever the SDK needs a token. Each
 * upload or download goes through operateOss, which checks the stored expiration and the init
 * flag, fetches a new token if needed (type 5 uses a separate channel), reconfigures the service,
 * and only then hands the work to a fresh file operator. Task handlers registered by key can be
 * cancelled one at a time or all together.
 */
package com.taobao.trip.commonservice.utils.oss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.dpa.util.DpaLog;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWctl;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWtclListener;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssSTSWctlToken;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import com.taobao.trip.flutter.commonui.oss.OssSTSToken;

/**
 * Process-wide singleton; all state lives in the one instance plus the static service reference.
 */
public class OssUitlSTS {
    /**
     * Reassigned on each initOssServiceBySTS call, so it reflects whichever type was configured
     * most recently rather than holding one service per type.
     */
    public static OSSService ossService;
    private static OssUitlSTS instance;
    /**
     * Keyed by OSS business type. Entries are created lazily by bindDataToKey and never removed.
     * Readers that use get(type, new OssSTSInfo()) get a throwaway default when a type is absent,
     * and that default is not stored.
     */
    private SparseArray<OssSTSInfo> ossInfos = new SparseArray<>();
    /**
     * A Hashtable, so each put, get or remove is synchronized. A new put under an existing key
     * replaces the handler without cancelling the old one.
     */
    private Hashtable<String, TaskHandler> taskHandlers = new Hashtable<>();

    private OssUitlSTS() {
    }

    /**
     * Locks on the class on every call and creates the instance on first use, so concurrent first
     * callers share one object.
     */
    public static OssUitlSTS getInstance() {
        synchronized (OssUitlSTS.class) {
            if (instance == null) {
                instance = new OssUitlSTS();
            }
        }
        return instance;
    }

    /**
     * add a task handler with specified key, replacing the old one
     */
    public void addTask(String key, TaskHandler taskHandler) {
        taskHandlers.put(key, taskHandler);
    }

    /**
     * Copies the token fields into the entry for ossType, creating the entry first if absent. The
     * host comes from OssConfig for that type rather than from the token. Any exception, such as
     * one from a null token, is logged and swallowed, which can leave the entry partly updated.
     */
    public void bindDataToKey(OssSTSToken stsToken, int ossType) {
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            OssSTSInfo stsInfo = ossInfos.get(ossType);
            if (stsInfo == null) {
                stsInfo = new OssSTSInfo();
                ossInfos.put(ossType, stsInfo);
            }
            stsInfo.setAccessKeyId(stsToken.getTmpAccessKeyId());
            stsInfo.setAccessKeySecret(stsToken.getTmpAccessKeySecret());
            stsInfo.setBucketNameSTS(stsToken.getBucketName());
            stsInfo.setExpiration(stsToken.getExpiration());
            stsInfo.setSecurityToken(stsToken.getSecurityToken());
            stsInfo.setHost(OssConfig.getHost(ossType));
            // The stored random key later prefixes upload object keys in operateOss when the
            // newMtop switch is on.
            stsInfo.setRandomKey(stsToken.getRandomKey());

            UniApi.getLogger().d("OssUitlSTS", "type:" + ossType + "," + stsInfo.toString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e("OssUitlSTS", "Exception:" + e.toString());
        }
    }

    /**
     * stores the token from the wctl channel; the host comes from the token's endpoint
     */
    private void bindDataToKey(OssSTSWctlToken stsToken, int ossType) {
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            OssSTSInfo stsInfo = ossInfos.get(ossType);
            if (stsInfo == null) {
                stsInfo = new OssSTSInfo();
                ossInfos.put(ossType, stsInfo);
            }
            stsInfo.setAccessKeyId(stsToken.getAccessKeyId());
            stsInfo.setAccessKeySecret(stsToken.getAccessKeySecret());
            stsInfo.setBucketNameSTS(stsToken.getBucket());
            stsInfo.setExpiration(stsToken.getExpiration());
            stsInfo.setSecurityToken(stsToken.getSecurityToken());
            stsInfo.setHost(stsToken.getEndpoint());

            UniApi.getLogger().d("OssUitlSTS", "type:" + ossType + "," + stsInfo.toString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e("OssUitlSTS", "Exception:" + e.toString());
        }
    }

    /**
     * Cancels every registered handler but leaves them in the table; call clearTask afterwards to
     * drop them.
     */
    public void cancelAllTask() {
        Enumeration<TaskHandler> enu = taskHandlers.elements();
        if (enu != null) {
            while (enu.hasMoreElements()) {
                TaskHandler task = enu.nextElement();
                task.cancel();
            }
        }
    }

    /**
     * Cancels the handler if one is present and always removes the key, so a missing key is a
     * no-op.
     */
    public void cancelTask(String key) {
        TaskHandler task = taskHandlers.get(key);
        if (task != null) {
            task.cancel();
        }
        taskHandlers.remove(key);
    }

    /**
     * Drops all handlers without cancelling them.
     */
    public void clearTask() {
        taskHandlers.clear();
    }

    /**
     * Routes to operateOss as a download (operation 2) with fileFace 0 and an empty upload path;
     * fileDirPath is passed as the local target.
     */
    public void downloadFileFromOss(int ossType, String ossResourceName, String fileDirPath, OssUploadCallBack callBackImpl) {
        operateOss(ossType, 2, 0, ossResourceName, "", fileDirPath, callBackImpl);
    }

    /**
     * Returns the Hashtable's live key view, so later adds and removes show through it.
     */
    public Set<String> getAllTaskKey() {
        return taskHandlers.keySet();
    }

    public String getBucketNameSTS(int type) {
        // An unknown type yields the bucket of a fresh default OssSTSInfo, which is not stored.
        OssSTSInfo stsInfo = ossInfos.get(type, new OssSTSInfo());
        return stsInfo.getBucketNameSTS();
    }

    /**
     * Exposes the live array itself; changes made through it affect every token lookup.
     */
    public SparseArray<OssSTSInfo> getOssInfo() {
        return ossInfos;
    }

    /**
     * 请求token STS
     */
    public void initAliyunOssServiceSTS(final int type) {
        // Returns early only when the stored token is unexpired and the type is marked
        // initialised. Otherwise the service is configured with whatever is stored before the
        // token request starts.
        if (!isTokenExpired(type) && isIniteSuccess(type)) {
            return;
        } else {
            initOssServiceBySTS(type);
        }
        // A config-center switch, defaulting to true, that is passed through to the token request.
        boolean newMtop = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch", "newMtop", true);
        // This request passes the type this method was given.
        OssMtop.getInstance().GetAcquireToken(type, new OssMtopListener() {

            @Override
            public void callBackQuerySTSToken(OssSTSToken ossSTSToken) {
                UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                // The flag is set before bindDataToKey runs, and setIniteSuccess does nothing if
                // no entry exists yet for this type.
                setIniteSuccess(type, true);
                bindDataToKey(ossSTSToken, type);
                // Reconfigures the service so the host and credentials just stored take effect.
                initOssServiceBySTS(type);

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                UniApi.getLogger().d("OssUitlSTS", "ERROR:" + errorCode + " error Message:" + errorMsg);
                // On failure the type is marked uninitialised and the service is reconfigured with
                // the old stored values; no caller is notified.
                setIniteSuccess(type, false);
                Date ddate = new Date();
                initOssServiceBySTS(type);
            }
        }, newMtop);

    }

    /**
     * init oss service
     */
    public void initOssServiceBySTS(int type) {
        UniApi.getLogger().d("OssUitlSTS", "initeTokenSTS STARING:");
        Context context = StaticContext.getContext();
        // Turns on the SDK's debug logging each time the service is set up.
        DpaLog.enableLog();
        UniApi.getLogger().d("OssUitlSTS", "initOssServiceBySTS Start");
        // Only prints the current call stack as a diagnostic; the exception is never thrown.
        new Exception("this is a log").printStackTrace();
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);
        // The host comes from the stored entry for this type, or from a fresh default entry when
        // the type has none.
        ossService.setGlobalDefaultHostId(ossInfos.get(type, new OssSTSInfo()).getHost()); // endpoint
        Log.e("initOssServiceBySTS", "initOssServiceBySTS is " + type);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        // The getter reads ossInfos each time the SDK asks, so credentials rebound later by
        // bindDataToKey are picked up without another init call; type is captured from this call.
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public OSSFederationToken getFederationToken() {

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    // The expiration is parsed as local time in the pattern above. If parsing
                    // fails, the date stays at now, so the token reported to the SDK expires
                    // immediately.
                    date = df.parse(ossInfos.get(type, new OssSTSInfo()).getExpiration());
                } catch (ParseException e1) {

                    Log.w("StackTrace", e1);
                }
                // The expiry is converted from milliseconds to epoch seconds; for example, 90,000
                // ms becomes 90.
                return new OSSFederationToken(ossInfos.get(type, new OssSTSInfo()).getAccessKeyId(),

                    ossInfos.get(type, new OssSTSInfo()).getAccessKeySecret(),

                    ossInfos.get(type, new OssSTSInfo()).getSecurityToken(), date.getTime() / (long)1000);

            }
        });
        // Aligns the SDK's notion of current time with the device clock, in seconds.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        // A new configuration is built on every call and replaces the previous one on the service.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentTaskNum(5); // 最大并发请求数
        conf.setIsSecurityTunnelRequired(false);
        ossService.setClientConfiguration(conf);

    }

    /**
     * An unknown type reports the init flag of a fresh default entry.
     */
    public boolean isIniteSuccess(int type) {
        return ossInfos.get(type, new OssSTSInfo()).isInitSuccess();
    }

    public void removeTask(String key) {
        taskHandlers.remove(key);
    }

    /**
     * Silently ignored when no entry exists for the type, so this method never creates one.
     */
    public void setIniteSuccess(int type, boolean status) {
        OssSTSInfo ossInfo = ossInfos.get(type);
        if (ossInfo != null) {
            ossInfo.setInitSuccess(status);
        }
    }

    /**
     * upload file to OSS, the access url of the uploaded file is passed to the callBack on success
     */
    public void uploadFileForUrl(String fileName, String filePath, final OssForUrlCallBack callBack, int fileface) {
        // Always uploads as type 2 with an empty download directory; progress and failure pass
        // straight through to the caller.
        operateOss(2, 1, fileface, fileName, filePath, "", new OssUploadCallBack() {

            @Override
            public void onFailure(String fileName, String error) {
                callBack.onFailure(fileName, error);
            }

            @Override
            public void onProgress(String fileName, int currentSize, int totalSize) {
                callBack.onProgress(fileName, currentSize, totalSize);
            }

            @Override
            public void onSuccess(String fileName, String path, String host) {
                // The access URL comes from a new operator set up for type 2 and is built from the
                // file name reported to onSuccess.
                OSSAndroidFileOperatorSTS openOperator = new OSSAndroidFileOperatorSTS();
                openOperator.initeOssAndroidFileOperator(2);
                callBack.onSuccess(fileName, path, host, openOperator.getResourceUrl(fileName));
            }

        });
    }

    /**
     * despatch download or upload, requesting a new STS token first if needed
     *
     * @param ossType            ：the business type of oss
     * @param operateType        : 1 upload, 2 download
     * @param fileName           : the object key in oss
     * @param uploadOriginalPath : only upload, the local file path
     * @param downloadFileDir    : only download, the local target path
     */
    private void operateOss(int ossType, int operateType, int fileFace, String fileName, String uploadOriginalPath,
                            String downloadFileDir, OssUploadCallBack callBackImpl) {
        boolean newMtop = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch", "newMtop", true);
        // The init flag is read straight from the stored entry, with no default, and only when the
        // token is not expired.
        if (isTokenExpired(ossType) || !ossInfos.get(ossType).isInitSuccess()) {
            // Configures the service with the currently stored values before the token request,
            // and again in each callback once new values arrive.
            initOssServiceBySTS(ossType);
            // Type 5 takes its token from a separate channel whose request carries no type. Its
            // uploads use the object key unchanged, with no random-key prefix.
            if (ossType == 5) {
                OssMtopWctl.getInstance().GetAcquireToken(new OssMtopWtclListener() {

                    @Override
                    public void callBackQuerySTSToken(OssSTSWctlToken ossSTSToken) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                        setIniteSuccess(ossType, true);
                        bindDataToKey(ossSTSToken, ossType);
                        initOssServiceBySTS(ossType);
                        if (operateType == 1) {
                            uploadFileByPath(ossType, uploadOriginalPath, fileName, callBackImpl, fileFace);
                        } else if (operateType == 2) {
                            OSSAndroidFileOperatorSTS openOperator = new OSSAndroidFileOperatorSTS();
                            openOperator.initeOssAndroidFileOperator(ossType);
                            openOperator.downloadFileByObjectKey(fileName, downloadFileDir, callBackImpl);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                        UniApi.getLogger().d("OssUitlSTS", "ERROR:" + errorCode + " error Message:" + errorMsg);
                        setIniteSuccess(ossType, false);
                        Date ddate = new Date();
                        initOssServiceBySTS(ossType);
                        // The caller's callback gets the file name and an error string of the form
                        // "ERROR:<code> error Message:<message>".
                        callBackImpl.onFailure(fileName, "ERROR:" + errorCode + " error Message:" + errorMsg);
                    }
                });
            } else {
                // Other types request a token for their own type and pass the newMtop switch
                // along.
                OssMtop.getInstance().GetAcquireToken(ossType, new OssMtopListener() {

                    @Override
                    public void callBackQuerySTSToken(OssSTSToken ossSTSToken) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                        setIniteSuccess(ossType, true);
                        bindDataToKey(ossSTSToken, ossType);
                        initOssServiceBySTS(ossType);
                        if (operateType == 1) {
                            String key = fileName;
                            // The object key gets the token's random key in front when the switch
                            // is on and a key was issued. For example, random key "r1/" and name
                            // "a.jpg" give "r1/a.jpg".
                            if (newMtop && !TextUtils.isEmpty(ossSTSToken.getRandomKey())) {
                                key = ossSTSToken.getRandomKey() + fileName;
                            }
                            uploadFileByPath(ossType, uploadOriginalPath, key, callBackImpl, fileFace);
                        } else if (operateType == 2) {
                            OSSAndroidFileOperatorSTS openOperator = new OSSAndroidFileOperatorSTS();
                            openOperator.initeOssAndroidFileOperator(ossType);
                            openOperator.downloadFileByObjectKey(fileName, downloadFileDir, callBackImpl);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                        UniApi.getLogger().d("OssUitlSTS", "ERROR:" + errorCode + " error Message:" + errorMsg);
                        setIniteSuccess(ossType, false);
                        Date ddate = new Date();
                        initOssServiceBySTS(ossType);
                        callBackImpl.onFailure(fileName, "ERROR:" + errorCode + " error Message:" + errorMsg);
                    }
                }, newMtop);
            }
        } else {

            // The token is still valid, so work starts at once, using the random key stored by the
            // last binding instead of one from a new token. Operation types other than 1 and 2 do
            // nothing here or in the callbacks.
            if (operateType == 1) {
                String key = fileName;
                if (newMtop && !TextUtils.isEmpty(ossInfos.get(ossType).getRandomKey())) {
                    key = ossInfos.get(ossType).getRandomKey() + fileName;
                }
                uploadFileByPath(ossType, uploadOriginalPath, key, callBackImpl, fileFace);
            } else if (operateType == 2) {
                OSSAndroidFileOperatorSTS openOperator = new OSSAndroidFileOperatorSTS();
                openOperator.initeOssAndroidFileOperator(ossType);
                openOperator.downloadFileByObjectKey(fileName, downloadFileDir, callBackImpl);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isTokenExpired(int ossType) {
        // Uses the same pattern and local time zone as the token getter, so both agree on the
        // expiry moment.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        Date toDate = null;
        try {
            // Any Throwable while reading or parsing the stored expiration counts as expired.
            toDate = format.parse(ossInfos.get(ossType, new OssSTSInfo()).getExpiration()); // 转为标准时间
        } catch (Throwable e1) {
            Log.w("StackTrace", e1);
            return true;
        }
        if (toDate != null) {
            long c = curDate.getTime() - toDate.getTime();
            // Reaching the exact expiry instant already counts as expired: with now and expiry
            // both at 10:00:00, c is 0 and the method returns true.
            return c >= 0;
        } else {
            return true;
        }
    }

    /**
     * A new operator is created and set up for the type on every upload; the fileFace value is
     * passed through unchanged.
     */
    private void uploadFileByPath(int ossType, String filePath, String key, OssUploadCallBack callBackImpl, int filedace) {
        UniApi.getLogger().d("OssUitlSTS", "###uploadFileByPath filePath=" + filePath + ",fileName=" + key);
        OSSAndroidFileOperatorSTS openOperator = new OSSAndroidFileOperatorSTS();
        openOperator.initeOssAndroidFileOperator(ossType);
        openOperator.uploadFileByPath(filePath, key, callBackImpl, filedace);
    }

    /**
     * upload file to OSS
     */
    public void uploadFileToOss(int ossType, String filePath, String key, OssUploadCallBack callBackImpl, int filedace) {
        // The arguments shift on the way. The second argument travels as operateOss's fileName,
        // which becomes the object key, and the third becomes the local upload path.
        operateOss(ossType, 1, filedace, filePath, key, "", callBackImpl);
    }

    public void downloadFileFromOss(String ossResourceName, String fileDirPath, OssUploadCallBack callBackImpl) {
        // Fixed to type 2. The target path is the directory and name joined with no separator
        // added, so "/data/d/" plus "a.png" gives "/data/d/a.png", while "/data/d" would give
        // "/data/da.png".
        downloadFileFromOss(2, ossResourceName, fileDirPath + ossResourceName, callBackImpl);
    }

    public void uploadFileToOss(String fileName, String filePath, OssUploadCallBack callBackImpl, int filedace) {
        // Fixed to type 2. Following the argument shift above, fileName becomes the object key and
        // filePath the local file.
        uploadFileToOss(2, fileName, filePath, callBackImpl, filedace);
    }
}
