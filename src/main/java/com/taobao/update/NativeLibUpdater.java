/*
 * Loads a per-version JSON list of native library entries from assets and applies it in a
 * background AsyncTask. The task prepares a version-named directory under the files dir, deletes
 * the directories of other versions, and runs NativeLibUpdateFlower on a NativeLibUpdateContext.
 * loadLibInfo starts the update after parsing, and onResume tries again. A static flag makes
 * startUpdate return early while a run is in progress.
 */
package com.taobao.update;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.startup.patch.KernalBundle;

import com.alibaba.fastjson.JSON;
import com.taobao.update.adapter.NativeLibUpdateListener;
import com.taobao.update.datasource.UpdateUtils;
import com.taobao.update.framework.UpdateLifeCycle;
import com.taobao.update.model.NativeLibInfo;
import com.taobao.update.updater.NativeLibUpdateFlower;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeLibUpdater extends UpdateLifeCycle{

    private List<NativeLibInfo> libInfos = new ArrayList<NativeLibInfo>();
    private NativeLibUpdateListener listener;
    private Context context;
    /**
     * Static, so it is shared by all instances; it is set in startUpdate and cleared at the end of
     * the background work.
     */
    private static volatile boolean updating = false;

    public NativeLibUpdater(Context context){
        this.context = context;
    }

    public void setListener(NativeLibUpdateListener listener){
        this.listener = listener;
    }

    @Override
    public void loadLibInfo(Context context) {
        // For version name "1.2.3" the asset read is "nativeInfo-1.2.3.json".
        String fileName = String.format("nativeInfo-%s.json", UpdateUtils.getVersionName());
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            if (inputStream != null) {
                // The buffer is sized from available() and filled by a single read; the bytes are
                // decoded with the default charset.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                String fileContent = new String(bytes);
                libInfos = JSON.parseArray(fileContent, NativeLibInfo.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        startUpdate();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void startUpdate(){
        // Returns early when there are no entries, when a run is in progress, or when
        // KernalBundle.nativeLibPatched is set.
        if(libInfos.size() == 0 || updating || KernalBundle.nativeLibPatched)
            return ;
        updating = true;
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                NativeLibUpdateContext context = new NativeLibUpdateContext();
                context.listener = listener;
                context.context = NativeLibUpdater.this.context;
                // The same list object is shared, so the clear() below also empties this updater's
                // list.
                context.libInfos = libInfos;
                // For example, version "1.2.3" gives the directory files/nativeLib-1.2.3.
                File patchFile = new File(NativeLibUpdater.this.context.getFilesDir(),"nativeLib-" + UpdateUtils.getVersionName());
                context.libDir = patchFile.getAbsolutePath();
                if(!new File(context.libDir).exists()){
                    new File(context.libDir).mkdirs();
                }
                //delete old nativelib;
                File[] oldLibs = NativeLibUpdater.this.context.getFilesDir().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Excludes the current version's directory, so only directories of other
                        // versions are deleted.
                        return filename.startsWith("nativeLib-") && !filename.equals("nativeLib-" + UpdateUtils.getVersionName());
                    }
                });
                if(oldLibs != null && oldLibs.length > 0){
                    for(File old :oldLibs)
                        Framework.deleteDirectory(old);
                }
                NativeLibUpdateFlower flower = new NativeLibUpdateFlower();
                flower.run(context);
                // On failure the new directory is removed so a later call starts over; on success
                // the list is cleared, so later calls return at the size check.
                if(!context.success){
                    Framework.deleteDirectory(new File(context.libDir));
                }else{
                    libInfos.clear();
                }
                updating = false;
                return null;
            }
        }.execute();
    }

    @Override
    public void onResume() {
        // Runs again on every resume; the guards in startUpdate stop repeat runs.
        startUpdate();
        super.onResume();
    }
}
