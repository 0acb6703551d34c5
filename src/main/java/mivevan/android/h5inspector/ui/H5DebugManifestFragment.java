/*
 * Shows a DebugHelper's manifest entry as formatted JSON in a JsonViewer. onCreate finds the
 * helper by the hashCode argument, sets the helper's viewType from the debugview_type argument,
 * and serializes the manifest value from performanceData to text. onCreateView then inflates the
 * layout, and initView passes that text to the viewer when it is not empty.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.R;
import mivevan.android.h5inspector.widget.JsonViewer;
import mivevan.android.tracker.page.TrackParams;

public class H5DebugManifestFragment extends Fragment implements TrackParams {
    private DebugHelper debugHelper;
    private String manifestText;

    public void initView(View view) {
        // Without a helper, the viewer is left empty.
        if(debugHelper == null) {
            return;
        }
        final JsonViewer manifestContent = view.findViewById(R.id.manifest_content);
        if(!TextUtils.isEmpty(this.manifestText)) {
            manifestContent.setJson(this.manifestText);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        final int hashCode = args.getInt("hashCode");
        final String viewType = args.getString("debugview_type");
        this.debugHelper = ZenvelixInspectorManager.getInstance().findByHashCode(hashCode);
        if (this.debugHelper == null) {
            return;
        }
        // This writes into the shared helper, so other users of it see the new type. valueOf needs
        // the argument to be exactly H5, WEEX or FLUTTER; any other string throws
        // IllegalArgumentException.
        this.debugHelper.viewType = DebugView.ViewType.valueOf(viewType);
        // When the manifest key is absent, manifestText stays null and the viewer stays empty.
        if (this.debugHelper.performanceData.containsKey("manifest")) {
            this.manifestText = JSON.toJSONString(this.debugHelper.performanceData.get("manifest"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manifest, container, false);
        this.initView(view);
        return view;
    }

    @Override
    public String getPageName() {
        return "page";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.manifest.0.0";
    }
}
