/*
 * Fetches flow-limit weights for a plan and publishes them through GlobalFlags. On creation it
 * installs a FlowLimitInterceptor into InterceptorManager once; then, if opened with a data URI
 * whose path has a "flowlimit" segment, it starts GetMtopApiListTask with the plan id taken from
 * the URI query and finishes itself at once. The task downloads the plan's API list off the main
 * thread, turns each entry into an "api_version" to weight pair in limitWeights and hands that map
 * to GlobalFlags.setLimitWeights before showing a toast.
 */
package com.tmall.wireless.disguiser.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.interceptors.FlowLimitInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLimitActivity extends Activity
{
    private TextView statusView;
    private LinearLayout layout;
    /**
     * Filled only by the task's parseApiResponse and then handed to GlobalFlags by reference, so
     * GlobalFlags ends up holding this same map rather than a copy.
     */
    Map<String, Integer> limitWeights;
    
    static {
        ReportUtil.a(2117059486);
    }
    
    public FlowLimitActivity() {
        this.limitWeights = new HashMap<String, Integer>();
    }
    
    @Override
    protected void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle("EasyMock");
        this.layout = new LinearLayout(this);
        this.setContentView(R.layout.i);
        this.statusView = (TextView)this.findViewById(R.id.n);
        boolean found = false;
        // Exact-class check so reopening the activity never installs a second
        // FlowLimitInterceptor.
        for (int size = InterceptorManager.getSize(), i = 0; i < size; ++i) {
            if (InterceptorManager.getInterceptor(i).getClass() == FlowLimitInterceptor.class) {
                found = true;
                break;
            }
        }
        if (!found) {
            // The interceptor gets the application context, which stays valid after this activity
            // finishes.
            InterceptorManager.addInterceptor(new FlowLimitInterceptor(this.getApplication().getApplicationContext()));
        }
        this.loadFlowLimitPlan();
    }
    
    private void loadFlowLimitPlan() {
        // Any missing piece (no intent, no data URI, no "flowlimit" segment) leaves the activity
        // open with only the interceptor installed and no request made.
        if (this.getIntent() == null) {
            return;
        }
        final Intent intent = this.getIntent();
        final Uri data = intent.getData();
        if (data == null) {
            return;
        }
        final List<String> pathSegments = data.getPathSegments();
        if (pathSegments != null && !pathSegments.isEmpty() && pathSegments.contains("flowlimit")) {
            // The planId is read through DGNavigatorUtils, so it is decoded and an absent or empty
            // value becomes "", leaving the request URL ending in "planId="; the decoded value is
            // appended as is.
            new GetMtopApiListTask().execute(new String[] { "https://mock-server.example/api/easymock/limit/getAllLimitMtopApiByPlan?planId=" + DGNavigatorUtils.getIntentParam(intent, "planId", "") });
            // finish() runs right after execute; the task keeps running because, as an inner
            // class, it holds this activity, and its toast uses the application context.
            this.finish();
        }
    }
    
    @Override
    protected void onResume() {
        // These lifecycle and menu overrides only call the superclass and add no behaviour.
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Non-static, so it holds the enclosing activity and writes into its limitWeights;
     * requestApiList runs on a worker thread and parseApiResponse on the main thread.
     */
    private class GetMtopApiListTask extends AsyncTask<String, Void, String>
    {
        static {
            ReportUtil.a(-847223483);
        }
        
        @Override
        protected String doInBackground(final String... urls) {
            // Only the first URL passed to execute is used.
            return this.requestApiList(urls);
        }
        
        @Override
        protected void onPostExecute(final String response) {
            this.parseApiResponse(response);
        }
        
        protected String requestApiList(final String... urls) {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            try {
                httpURLConnection = (HttpURLConnection)new URL(urls[0]).openConnection();
                httpURLConnection.setRequestMethod("GET");
                // Only a 5000 ms connect timeout is set; reading the body uses the connection's
                // default read timeout.
                httpURLConnection.setConnectTimeout(5000);
                // Any status other than 200 skips reading and falls through to return null, which
                // parseApiResponse treats as nothing to do.
                if (httpURLConnection.getResponseCode() == 200) {
                    inputStream = httpURLConnection.getInputStream();
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[1024];
                    while (true) {
                        final int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    // ByteArrayOutputStream.toString() decodes the bytes with the platform default
                    // charset.
                    final String body = byteArrayOutputStream.toString();
                    byteArrayOutputStream.close();
                    inputStream.close();
                    return body;
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (ProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Reached for non-200 responses and after each caught exception.
            return null;
        }
        
        protected void parseApiResponse(final String response) {
            // Null or empty input does nothing: no toast, and GlobalFlags keeps its previous
            // weights.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = null;
                try {
                    // Malformed JSON is caught and leaves jsonObject null, so it is ignored like a
                    // failed request.
                    jsonObject = JSON.parseObject(response);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only a reply with errCode 0 is applied.
                if (jsonObject != null && jsonObject.getInteger("errCode") == 0) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("model");
                    if (!jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); ++i) {
                            final JSONObject item = jsonArray.getJSONObject(i);
                            final String api = item.getString("api");
                            final String version = item.getString("v");
                            final Integer limitWeight = item.getInteger("limitWeight");
                            // Example: api "a.b.c", v "1.0" and limitWeight 50 give key
                            // "a.b.c_1.0" mapped to 50; a repeated key keeps the later entry, and
                            // a missing v yields "a.b.c_null" by string concatenation.
                            FlowLimitActivity.this.limitWeights.put(api + "_" + version, limitWeight);
                        }
                    }
                    // Published even when model is empty, so an empty plan replaces any earlier
                    // weights with an empty map.
                    GlobalFlags.setLimitWeights(FlowLimitActivity.this.limitWeights);
                    Toast.makeText(FlowLimitActivity.this.getApplicationContext(), "\u9650\u6d41\u914d\u7f6e\u83b7\u53d6\u6210\u529f\uff01\uff01", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
