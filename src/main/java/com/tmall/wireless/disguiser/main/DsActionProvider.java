/*
 * Supplies a submenu with two capture entries for a menu item. The first installs a
 * CharlesInterceptor into InterceptorManager and calls show2 on a new EventConsole. The second
 * asks for a work number in a dialog, validates it, settles a device id in GlobalFlags, then
 * registers the device on a background AsyncTask and, when a JSON reply comes back, installs a
 * CaptureInterceptor. Each install first scans InterceptorManager by exact class so repeated taps
 * add no duplicate. The entered work number lives in the workNo field between the dialog callback
 * and the background request.
 */
package com.tmall.wireless.disguiser.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.charles.CharlesInterceptor;
import com.tmall.wireless.disguiser.charles.console.EventConsole;
import com.tmall.wireless.disguiser.charles.console.IEventConsole;
import com.tmall.wireless.disguiser.interceptors.CaptureInterceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class DsActionProvider extends ActionProvider
{
    private Context context;
    /**
     * Written by the dialog's confirm handler and read by requestRegister on the worker thread; it
     * is this instance's own copy, separate from the work number held in GlobalFlags.
     */
    private String workNo;
    
    static {
        ReportUtil.a(1935028788);
    }
    
    public DsActionProvider(final Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public View onCreateActionView() {
        // No custom view is supplied; because hasSubMenu returns true, the item is presented
        // through the submenu built in onPrepareSubMenu.
        return null;
    }
    
    @Override
    public boolean hasSubMenu() {
        return true;
    }
    
    @Override
    public void onPrepareSubMenu(final SubMenu subMenu) {
        // onPrepareSubMenu runs each time the submenu is about to open, so clearing first keeps
        // the two entries from piling up on every opening.
        subMenu.clear();
        subMenu.add("\u672c\u5730\u6293\u5305").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final IEventConsole eventConsole = new EventConsole(DsActionProvider.this.context);
                boolean found = false;
                // Compared by exact class, so only an interceptor of precisely CharlesInterceptor
                // counts as already installed; a subclass would not.
                for (int size = InterceptorManager.getSize(), i = 0; i < size; ++i) {
                    if (InterceptorManager.getInterceptor(i).getClass() == CharlesInterceptor.class) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    InterceptorManager.addInterceptor(new CharlesInterceptor(DsActionProvider.this.context, eventConsole));
                }
                eventConsole.show2();
                return true;
            }
        });
        subMenu.add("PC\u6293\u5305").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final EditText editText = new EditText(DsActionProvider.this.context);
                final AlertDialog.Builder builder = new AlertDialog.Builder(DsActionProvider.this.context);
                builder.setTitle("\u8f93\u5165\u5de5\u53f7").setIcon(android.R.drawable.ic_dialog_info).setView(editText).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // Trimmed before validation, so stray spaces typed around the number don't
                        // fail the pattern check.
                        DsActionProvider.this.workNo = editText.getText().toString().trim();
                        if (!DsActionProvider.this.isValidWorkNo(DsActionProvider.this.workNo)) {
                            Toast.makeText(DsActionProvider.this.context, "\u8f93\u5165\u7684\u5de5\u53f7\u6709\u8bef\uff01\uff01\uff01\uff01", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String deviceId;
                        // A device id still at GlobalFlags' initial "unknown" falls back to
                        // Build.SERIAL, and if that is also the platform's "unknown" placeholder,
                        // to a random UUID; the chosen id is stored back so later registrations
                        // reuse it.
                        if ("unknown".equals(deviceId = GlobalFlags.getDeviceId())) {
                            deviceId = Build.SERIAL;
                        }
                        String deviceId2 = deviceId;
                        if ("unknown".equals(deviceId)) {
                            deviceId2 = UUID.randomUUID().toString();
                        }
                        GlobalFlags.setDeviceId(deviceId2);
                        // Runs only after setDeviceId, because requestRegister reads the device id
                        // from GlobalFlags.
                        DsActionProvider.this.registerDevice();
                    }
                });
                builder.show();
                return true;
            }
        });
    }
    
    /**
     * Accepts a non-blank string that is all digits or WB, HM or TW followed only by digits.
     * String.matches tests the whole string, so "12345" and "WB123" pass while "wb123", "12a" and
     * " WB1" fail; a bare "WB" passes because the digit run may be empty.
     */
    public boolean isValidWorkNo(final String input) {
        return input != null && !"".equals(input.trim()) && (input.matches("^[0-9]*$") || input.matches("WB[0-9]*$") || input.matches("HM[0-9]*$") || input.matches("TW[0-9]*$"));
    }
    
    private void registerDevice() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(final Void... params) {
                final String response = DsActionProvider.this.requestRegister();
                // "[]" is what requestRegister returns after an IOException, so it becomes null
                // here and onPostExecute shows the failure toast.
                if ("[]".equals(response)) {
                    return null;
                }
                return JSON.parseObject(response);
            }
            
            @Override
            protected void onPostExecute(final JSONObject jsonObject) {
                // Runs on the main thread; a non-null object means the request produced a JSON
                // reply, so the capture interceptor is installed once and the reply's "model"
                // string is shown as a toast.
                if (jsonObject != null) {
                    boolean found = false;
                    for (int size = InterceptorManager.getSize(), i = 0; i < size; ++i) {
                        if (InterceptorManager.getInterceptor(i).getClass() == CaptureInterceptor.class) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        InterceptorManager.addInterceptor(new CaptureInterceptor(DsActionProvider.this.context));
                    }
                    Toast.makeText(DsActionProvider.this.context, jsonObject.getString("model"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Any failed or empty registration ends here with the failure toast and no
                // interceptor change.
                Toast.makeText(DsActionProvider.this.context, "\u6ce8\u518c\u5931\u8d25\uff01\uff01\uff01\u8bf7\u786e\u8ba4\u8fde\u63a5\u5185\u7f51", Toast.LENGTH_LONG).show();
            }
        }.execute(new Void[0]);
    }
    
    private String requestRegister() {
        String result = null;
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            // The work number is inserted without encoding, relying on isValidWorkNo having
            // limited it to letters and digits; the device id is encoded with the one-argument
            // URLEncoder.encode, which uses the platform default charset.
            httpURLConnection = (HttpURLConnection)new URL(String.format("https://mock-server.example/api/easymock/deviceRegister?userId=%s&deviceId=%s", this.workNo, URLEncoder.encode(GlobalFlags.getDeviceId()))).openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            // Lines are appended without separators, so line breaks in the reply are dropped
            // before it is parsed.
            final StringBuilder sb = new StringBuilder();
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            result = sb.toString();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // This sentinel lets the caller tell a failed request apart from a real reply without
            // a separate error flag.
            result = "[]";
        }
        finally {
            // The reader and the connection are released on both the success and the IOException
            // path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }
}
