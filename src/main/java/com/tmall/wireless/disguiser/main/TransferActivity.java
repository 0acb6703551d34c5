/*
 * Handles a deep link whose path contains a doMock segment. onCreate shows the layout and
 * registers one ProxyInterceptor with InterceptorManager if none is there yet. handleMockIntent
 * then copies the mock parameters from the intent into GlobalFlags setters. Depending on which
 * parameters are non-blank, it may clear recorded data on a remote endpoint, send a synchronous
 * pre-request, load mock ids and build per-API remote mock configurations, and finally it
 * navigates to mockUrl. onDestroy clears the mock cache held in GlobalFlags.
 */
package com.tmall.wireless.disguiser.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import anet.channel.util.StringUtils;

import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.interceptors.ProxyInterceptor;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TransferActivity extends Activity {
    private LinearLayout layout;
    /**
     * Filled by handleMockIntent from intent parameters of the same name, each read with an empty
     * string passed as the default.
     */
    private String mockUrl;
    private String mockHeader;
    private String mockHeaders;
    private String mockApi;
    private String mockId;
    private String preUrl;
    private String remoteUrl;
    private String remoteParams;
    private String limitMtops;
    private TextView messageView;

    static {
        ReportUtil.a(-2047958632);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("EasyMock");
        layout = new LinearLayout(this);
        setContentView(R.layout.i);
        messageView = findViewById(R.id.n);
        //仅在尚未注册代理拦截器时添加，避免重复拦截
        boolean flag = false;
        // Compares the exact class rather than using instanceof, so a subclass of ProxyInterceptor
        // would not count as already registered.
        for(int i=0;i<InterceptorManager.getSize();i++){
            if (InterceptorManager.getInterceptor(i).getClass() == ProxyInterceptor.class) {
                flag = true;
                break;
            }
        }
        if(!flag){
            InterceptorManager.addInterceptor(new ProxyInterceptor(getApplication()
                    .getApplicationContext()));
        }
        // Runs on every creation, including recreation with the same intent, so the mock
        // parameters are applied again each time.
        handleMockIntent();
    }

    private void handleMockIntent() {
        if(getIntent() == null){
            return;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without data there is no link to read, so nothing is configured and the screen stays as
        // laid out.
        if(uri == null) {
            return;
        }
        List<String> paths = uri.getPathSegments();
        // Only a path segment exactly equal to doMock qualifies: a path /x/doMock passes, but
        // /doMockX does not.
        if(paths != null && !paths.isEmpty() && paths.contains("doMock")){
            mockUrl=DGNavigatorUtils.getIntentParam(intent, "mockUrl","");
            mockHeader=DGNavigatorUtils.getIntentParam(intent, "mockHeader","");
            mockHeaders=DGNavigatorUtils.getIntentParam(intent, "mockHeaders","");
            mockApi=DGNavigatorUtils.getIntentParam(intent, "mockApi","");
            mockId=DGNavigatorUtils.getIntentParam(intent, "mockId","");
            preUrl=DGNavigatorUtils.getIntentParam(intent, "preUrl","");
            String mockIds =DGNavigatorUtils.getIntentParam(intent, "mockIds","");
            remoteUrl = DGNavigatorUtils.getIntentParam(intent, "remoteUrl","");
            remoteParams = DGNavigatorUtils.getIntentParam(intent, "remoteParams","");
            limitMtops = DGNavigatorUtils.getIntentParam(intent,"limitMtops","");
            String openMtopRecord = DGNavigatorUtils.getIntentParam(intent,"openMtopRecord","");

            // These are set before the recording reset, the pre-request and the navigation below,
            // so all of those run with the new values already in GlobalFlags.
            GlobalFlags.setMockHeader(mockHeader);
            GlobalFlags.setMockApi(mockApi);
            GlobalFlags.setMockId(mockId);
            GlobalFlags.setRemoteUrl(remoteUrl);
            GlobalFlags.setMockHeaders(mockHeaders);
            GlobalFlags.setOpenMtopRecord(openMtopRecord);
            GlobalFlags.setMockUrl(mockUrl);
            GlobalFlags.setLimitMtops(limitMtops);

            // Recording mode resets the recorded set to empty and asks the server to clear its
            // data for this mockUrl, which is URL-encoded as a query value.
            if (StringUtils.isNotBlank(GlobalFlags.getMtopRecordFlag()) && "true".equals(GlobalFlags.getMtopRecordFlag())) {
                GlobalFlags.setRecordedMtops(new HashSet<String>());
                DGDataManager.requestUrl("https://open-qa.example/api/easymock/clearMtopData?"+"url="+URLEncoder.encode(mockUrl));
            }

            if (StringUtils.isNotBlank(preUrl)) {
                DegradableNetwork degradableNetwork = new DegradableNetwork(getApplicationContext());
                // userid is always appended with an ampersand, so preUrl must already carry a
                // query string.
                String requestUrl = preUrl+"&userid="+GlobalFlags.getUserId();
                RequestImpl request = new RequestImpl(requestUrl);
                // Sent synchronously, so it has completed before the sleep and navigation below.
                degradableNetwork.syncSend(request, null);
            }

            if (StringUtils.isNotBlank(mockIds) ) {
                DGDataManager.loadMockIds(mockIds);
            }

            // Both values are required; remoteParams is a JSON array whose elements carry mockApi,
            // params and paramFilter.
            if(StringUtils.isNotBlank(remoteUrl)&&StringUtils.isNotBlank(remoteParams)){
                Map<String,JSONObject> maps=new HashMap<>();
                JSONObject jsonObject;
                JSONArray array=JSON.parseArray(remoteParams);
                for(int i=0;i<array.size();i++){
                    jsonObject = new JSONObject();
                    jsonObject.put("mockApi", array.getJSONObject(i).getString("mockApi"));
                    // Picks the separator by whether remoteUrl already has a query: h/p with
                    // params a=1 gives h/p?a=1, while h/p?x=0 gives h/p?x=0&a=1.
                    if(remoteUrl.contains("?")){
                        jsonObject.put("remoteUrl", remoteUrl+"&"+array.getJSONObject(i).getString("params"));
                    }else{
                        jsonObject.put("remoteUrl", remoteUrl+"?"+array.getJSONObject(i).getString("params"));
                    }

                    jsonObject.put("paramFilter", array.getJSONObject(i).getString("paramFilter"));
                    // Keyed by mockApi, so a later element with the same mockApi replaces an
                    // earlier one.
                    maps.put(array.getJSONObject(i).getString("mockApi"),jsonObject);
                    // The same map is passed on every iteration, so the last call carries every
                    // entry.
                    GlobalFlags.setRemoteMockConfigs(maps);
                }

            }
            if (StringUtils.isNotBlank(mockUrl)) {
                // After a pre-request, pauses the current thread for one second before navigating.
                if(StringUtils.isNotBlank(preUrl)){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                messageView.setText("跳转中。。。");
                // This activity is not finished here, so onDestroy and its cache clear run only
                // when it is later destroyed.
                Nav.from(this).toUri(mockUrl);
            } else {
                // An empty mockUrl shows an error and finishes the activity, which also leads to
                // onDestroy clearing the mock cache.
                messageView.setText("mockUrl 不能为空");
                messageView.setTextColor(Color.RED);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        GlobalFlags.getMockCache().clear();
        super.onDestroy();
    }
}
