/*
 * Shows text as an expandable JSON tree in JsonViewer, with buttons to expand all, collapse all
 * and copy. initExtra takes the text from the GhostHouse bean stored under atomToJsonDetailViewer
 * when its key equals the intent's viewerID, otherwise from the info extra. Text that does not
 * parse as a JSON object gives a toast and closes the screen.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.GhostHouse;
import mivevan.android.FAtomKitAndroid.widgets.JsonViewer;

public class JsonDetailViewerActivity extends BaseActivity {

    /**
     * Raw text as received; copying uses this, not the re-serialised form given to the viewer.
     */
    public String jsonText;

    private JsonViewer jsonViewer;

    @Override
    public void initExtra() {
        jsonViewer = findViewById(R.id.cy);
        findViewById(R.id.cB).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jsonViewer.expandJson();
            }
        });
        findViewById(R.id.cz).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jsonViewer.collapseJson();
            }
        });

        findViewById(R.id.cA).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isMainThread();
            }
        });

        Intent intent = getIntent();
        // Reuses DetailViewerActivity's bean type; a key mismatch or missing bean falls back to
        // the info extra.
        DetailViewerActivity.DetailViewerGhostBean ghostBean = (DetailViewerActivity.DetailViewerGhostBean) GhostHouse.getInstance().take("atomToJsonDetailViewer");
        if (ghostBean != null && intent != null && TextUtils.equals(intent.getStringExtra("viewerID"), ghostBean.getKey())) {
            this.jsonText = ghostBean.getValue();
        } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("info"))) {
            this.jsonText = intent.getStringExtra("info");
        } else {
            this.jsonText = "";
        }

        if (!TextUtils.isEmpty(this.jsonText)) {
            JSONObject object = null;
            try {
                object = JSON.parseObject(this.jsonText);
            } catch (Throwable e) {
            }
            if (object != null) {
                // The viewer receives fastjson's compact re-serialisation of the parsed object
                // rather than the original text.
                jsonViewer.setJson(object.toJSONString());
            } else {
                showToast("当前数据不是JSON结构", 0);
                finish();
            }
            setHeader("JSON View");
        } else {
            showToast("信息不存在", 0);
            finish();
        }
    }

    /**
     * Copies jsonText to the clipboard, using the content ClipboardManager above HONEYCOMB and the
     * legacy text one otherwise.
     */
    private void isMainThread() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData theClip = ClipData.newPlainText(null, this.jsonText);
            clip.setPrimaryClip(theClip);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(this.jsonText);
        }
        this.showToast("复制成功！", 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_json_viewer;
    }

    @Override
    public String getPageName() {
        return null;
    }
    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
