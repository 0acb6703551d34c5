/*
 * Plugin for the AtomShare domain that serves cached share payloads and forwards share items.
 * onInit stores the instance in a static field, so getInstance, and through it share, can be
 * reached from other code; before onInit runs, getInstance returns null. request answers the
 * fetchShareInfo command by reading cacheDir/share/<key>.shage as UTF-8 text and passing it to the
 * listener. share passes a list of items to send under the command share, and notifyEnter opens
 * AtomShareActivity.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomShare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.utils.ShareUtils;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;

@AtomPluginInfo(doMain = "AtomShare")
@AutoService(AtomPlugin.class)
public class AtomSharePlugin extends AtomPlugin {

    public static AtomSharePlugin instance = null;

    @Override
    public void onInit(Application application) {
        instance = this;
    }

    public static AtomSharePlugin getInstance(){
        return instance;
    }

    static {
        ReportUtil.markClassUsed(49669861);
    }

    @Override
    public void request(String command, Object extra, final ResponseListener responseListener) {
        super.request(command, extra,responseListener);
        Log.d("AtomSharePlugin",command+":"+ JSON.toJSONString(extra));
        // Command matching ignores case; any other command gets only the super.request handling.
        if ("fetchShareInfo".equalsIgnoreCase(command)) {
            // The key may arrive in a fastjson or an org.json object; any other extra type, a
            // missing key or an org.json lookup failure leaves key null or empty, and this method
            // then sends no response.
            String key = null;
            if(extra instanceof JSONObject){
                key = ((JSONObject) extra).getString("key");
            }else if(extra instanceof org.json.JSONObject){
                try {
                    key = ((org.json.JSONObject) extra).getString("key");
                } catch (JSONException e) {
                }
            }
            if(!TextUtils.isEmpty(key)){
                try {
                    String cachePath = StaticContext.getContext().getCacheDir().getPath();
                    File shareDir = new File(cachePath, "share");
                    File shareFile = new File(shareDir, key + ".shage");
                    String sharePath = shareFile.getCanonicalPath();
                    // Canonical paths resolve any .. or separators in the key, so only a file
                    // still inside the share directory is read; for example key ../x resolves to
                    // cacheDir/x.shage and fails the check. The appended separator stops a sibling
                    // such as share2 from matching the prefix.
                    if (sharePath.startsWith(shareDir.getCanonicalPath() + File.separator)) {
                        FileInputStream in = new FileInputStream(sharePath);
                        int availableSize = in.available();
                        byte[] bytes = new byte[availableSize];
                        in.read(bytes);
                        String data = new String(bytes,"UTF-8");
                        in.close();
                        responseListener.onResponse(data);
                        return;
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    public int share(List<ShareUtils.ShareItem> items){
        // Returns whatever send returns for the share command, with the items as its payload.
        return send("share", items);
    }

    @Override
    public Config getConfig(){
        Config config = new Config();
        config.icon = "https://cdn.example/icons/share.png";
        config.name = "分享";
        config.group = "常用工具";
        return config;
    };
    @Override
    public void notifyEnter(Context context) {
        Intent navicatorIntent = new Intent();
        navicatorIntent.setClass(context, AtomShareActivity.class);
        context.startActivity(navicatorIntent);
    }

}
