/*
 * Lets a caller reach an Intent whose target lives in a bundle that may not be installed yet.
 * alert shows a confirmation dialog over the top activity, or installs straight away when there is
 * none. installBundle runs BundleInstallFlowController on an AsyncTask, and on success
 * goDestination launches the intent again. fetchRemoteBundle is a listener-based path that reports
 * success at once for internal or already installed bundles and otherwise installs the
 * constructor's names through MultiBundlesInstallFolwController. An instance from obtain() has no
 * intent and empty lists, so alert, installBundle and goDestination need one of the other
 * constructors.
 */
package com.taobao.update.lightapk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taobao.update.framework.TaskContext;

import java.util.ArrayList;
import java.util.List;

public class BundleDownLoadManager {
    private Intent intent;


    /**
     * alert and installBundle use only this single entry; with several names it holds the info for
     * the last one.
     */
    private BundleListing.BundleInfo bundleInfo;
    private List<BundleListing.BundleInfo> bundleInfos = new ArrayList<>();
    private boolean dialogShown = false;
    private BundleDownloadDialog dialog;
    private List<String> bundleNames = new ArrayList<>();


    private BundleDownLoadManager() {

    }

    public BundleDownLoadManager(Intent intent, String bundleName) {
        this.intent = intent;
        bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
        bundleInfos.add(bundleInfo);
        bundleNames.add(bundleName);
    }

    public BundleDownLoadManager(Intent intent, String... names) {
        this.intent = intent;
        for (String s : names) {
            bundleNames.add(s);
            // Overwritten on each pass, so bundleInfo ends as the last name's info while
            // bundleInfos keeps all of them.
            bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(s);
            bundleInfos.add(bundleInfo);
        }
    }

    public static BundleDownLoadManager obtain() {
        return new BundleDownLoadManager();
    }


    public void alert(String info) {
        Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
        // The dialog needs a live top activity to attach to; otherwise the install runs with no UI
        // and dialogShown stays false.
        if (activity != null && !activity.isFinishing()) {
            String dataString = intent.getDataString();
            if (!TextUtils.isEmpty(dataString) && dataString.startsWith("http")) {
            }
            String title = TextUtils.isEmpty(bundleInfo.getName()) ? "资源包" : "资源包" + ":" + bundleInfo.getName();
            dialog = new BundleDownloadDialog(activity);
            dialog.setTitle(title);
            totalSize(bundleInfos);
            // Converts bytes to megabytes rounded to two decimals: 1,500,000 bytes is 1.4305 MB,
            // times 100 is 143.05, which rounds to 143 and gives 1.43.
            float totalM100 = Math.round(((bundleInfo.getSize() / 1024f / 1024f) * 100)) / 100f;
            dialog.setSubTitle("体积:" + String.valueOf(totalM100) + "M");
            String bodyText = TextUtils.isEmpty(info) ? "资源包是减小整包大小而制作的示例应用客户端的扩展，仅会在首次使用时从示例应用服务端下载。" : info;
            dialog.setBody(bodyText);
            dialog.setPositiveText("我要使用");
            dialog.setNegativeText("取消");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button stops repeated taps from starting a second install
                    // while the dialog switches to its progress view.
                    v.setClickable(false);
                    dialog.showWaiting();
                    installBundle();

                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog, and the intent is not launched.
                    dialog.dismiss();
                }
            });
            // installBundle's callbacks check this flag before touching the dialog, since the path
            // with no activity never creates one.
            dialogShown = true;
            dialog.show();
        } else {
            installBundle();
        }

    }

    /**
     * Adds b.size over every entry; for example, entries of 2,000,000 and 3,000,000 bytes give
     * 5,000,000.
     */
    private long totalSize(List<BundleListing.BundleInfo> bundleInfos) {
        long lenght = 0;
        for (BundleListing.BundleInfo b : bundleInfos) {
            lenght = b.size + lenght;
        }
        return lenght;
    }

    /**
     * True only when the listing knows the name and Framework has an installed bundle with that
     * name and its unique tag; an unknown name is logged and gives false.
     */
    public boolean isRemoteBundleInstalled(String name) {
        boolean res = false;
        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(name);
        if (info == null) {
            Log.e("BundleDownloadManager", "invalid bundleName : " + name);
        } else if (Framework.getInstalledBundle(name, info.getUnique_tag()) != null) {
            res = true;
        }
        return res;
    }

    public void fetchRemoteBundle(final String bundleName, final RequestListener listener) {
        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
        if (info == null) {
            if (listener != null) {
                listener.onFailure("invalid bundlename");
            }
        } else if (info.isInternal() || isRemoteBundleInstalled(bundleName)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            new AsyncTask<String, Integer, TaskContext>() {

                @Override
                protected TaskContext doInBackground(String... params) {
                    MultiBundlesInstallFolwController multiBundlesInstallFolwController=new MultiBundlesInstallFolwController();
                    // Installs the names given to the constructor; the bundleName argument is used
                    // only for the checks above and the error text.
                    return multiBundlesInstallFolwController.installBundles(bundleNames, new BundleInstallFlowController.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // publishProgress passes each value to onProgressUpdate on the main
                            // thread.
                            publishProgress(progress);
                        }
                    });
                }

                @Override
                protected void onPostExecute(TaskContext taskContext) {
                    // A null result is reported as an unknown error naming the requested bundle.
                    if (taskContext != null) {
                        if (taskContext.success) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null)
                                listener.onFailure(taskContext.errorMessage);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure("unknown error :" + bundleName);
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    if (listener != null) {
                        listener.onProgressUpdate(values[0]);
                    }
                }
            }.execute();
        }
    }

    /**
     * Installs only bundleInfo's package. On failure it toasts the flow's user message, on success
     * it launches the intent again, and on a null result it only closes the dialog.
     */
    private void installBundle() {
        new AsyncTask<String, Integer, TaskContext>() {
            @Override
            protected TaskContext doInBackground(String... params) {
                BundleInstallFlowController controller = new BundleInstallFlowController();
                return controller.runInstall(bundleInfo.getPkgName(), new BundleInstallFlowController.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        publishProgress(progress);
                    }
                });
            }

            @Override
            protected void onPostExecute(TaskContext taskContext) {
                // The dialog is closed first, in every outcome, before the toast or the new
                // activity appears.
                if (dialogShown) {
                    dialog.dismiss();
                }
                if (taskContext != null) {
                    if (!taskContext.success) {
                        Toast.makeText(RuntimeVariables.androidApplication, taskContext.errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // download complete ,start retry
                        goDestination();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (dialogShown) {
                    dialog.setProgress(values[0]);
                }
            }
        }.execute();
    }

    /**
     * A live top activity starts the intent in its own task. Otherwise the application context
     * starts it, and Android requires FLAG_ACTIVITY_NEW_TASK for that; setFlags replaces any flags
     * the intent already had.
     */
    public void goDestination() {
        Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeVariables.androidApplication.startActivity(intent);
        }
    }

    /**
     * Used by fetchRemoteBundle. onSuccess or onFailure may come at once on the caller's thread or
     * later from onPostExecute on the main thread.
     */
    public interface RequestListener {

        void onFailure(String reason);

        void onSuccess();

        void onProgressUpdate(Integer progress);
    }
}
