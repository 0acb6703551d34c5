/*
 * Hosts a Flutter page as a child fragment inside a full-screen FlutterDialog. The two-argument
 * constructor turns the caller's map into JSON arguments and reads _fli_ keys for animation,
 * cancelability and a request code. onCreateView then adds a TripFlutterFragment for the given
 * path. While shown, it pauses whichever TripFlutterFragment is current and resumes that one when
 * destroyed, and a cancel reports RESULT_CANCELED to a host activity that implements
 * OnCloseDialogFragment.
 */
package com.taobao.trip.flutter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.flutter.TripFlutterFragment;

import mivevan.android.router.Anim;
import mivevan.android.router.OnCloseDialogFragment;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

import java.util.HashMap;
import java.util.Map;

/**
 * flutter dialog
 */
public class FlutterDialogFragment extends AppCompatDialogFragment {

    private Anim mAnim = Anim.push;
    private String mFlutterPath;
    private Map mArguments;
    private Map mParams;
    /**
     * -1 means nothing is reported on cancel; only values of zero or more are sent.
     */
    private int mRequestCode = -1;

    /**
     * The Flutter fragment paused in onResume, kept so onDestroy can resume it.
     */
    private TripFlutterFragment flutterFragment = null;

    /**
     * Used when the framework recreates the fragment; path and params stay null, which is why
     * onCreate dismisses on restore.
     */
    public FlutterDialogFragment() {
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a host activity implementing OnCloseDialogFragment is told, with an empty Intent
        // and RESULT_CANCELED, and only when a request code was given.
        if (getActivity() instanceof OnCloseDialogFragment) {
            if (mRequestCode >= 0) {
                Intent data = new Intent();
                ((OnCloseDialogFragment) getActivity()).onCloseDialogFragment(mRequestCode, Activity.RESULT_CANCELED, data);
            }
        }
    }

    /**
     * params must be non-null because its keys are read directly; the whole map is serialized to a
     * JSON string under __flutter_arguments__.
     */
    public FlutterDialogFragment(String flutterPath, Map params) {
        this.mFlutterPath = flutterPath;
        this.mParams = params;
        Map arguments = new HashMap();
        arguments.put("__flutter_arguments__", JSON.toJSONString(params));
        mArguments = arguments;
        if (params.containsKey("_fli_anim_type")) {
            // The value's text must match an Anim constant name exactly, or valueOf throws
            // IllegalArgumentException.
            mAnim = Anim.valueOf(params.get("_fli_anim_type").toString());
        }
        if (params.containsKey("_fli_cancelable")) {
            setCancelable(Boolean.parseBoolean(params.get("_fli_cancelable").toString()));
        }
        if (params.containsKey("_fli_request_code")) {
            // A non-numeric value makes parseInt throw NumberFormatException.
            mRequestCode = Integer.parseInt(params.get("_fli_request_code").toString());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null drops any saved state, and a restored instance is dismissed at once because
        // its constructor fields were not kept.
        super.onCreate(null);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FlutterDialog dialog = new FlutterDialog(getContext(), mParams);
        dialog.setAnim(mAnim);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getContext());
        view.setId(2131363203);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A child fragment is added only on first creation, so a recreated view does not add a
        // second Flutter fragment.
        if (savedInstanceState == null) {
            FlutterBoostFragment.CachedEngineFragmentBuilder builder =
                    new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class);
            builder.c(RenderMode.texture);
            builder.d(TransparencyMode.opaque);
            builder.f(mFlutterPath);
            builder.g(mArguments);
            if (this.mParams != null) {
                // The id comes from _fli_unique_id in params, otherwise from _fli_unique_id inside
                // the JSON string stored in params under __flutter_arguments__; it reaches the
                // builder only when non-empty.
                String uniqueId = "";
                if (this.mParams.containsKey("_fli_unique_id")) {
                    uniqueId = (String) this.mParams.get("_fli_unique_id");
                }
                if (TextUtils.isEmpty(uniqueId) && this.mParams.containsKey("__flutter_arguments__")) {
                    String flutterArguments = (String) this.mParams.get("__flutter_arguments__");
                    JSONObject argumentJson = JSON.parseObject(flutterArguments);
                    uniqueId = argumentJson.getString("_fli_unique_id");
                }
                if (!TextUtils.isEmpty(uniqueId)) {
                    builder.e(uniqueId);
                }
            }
            TripFlutterFragment fragment = (TripFlutterFragment) builder.a();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(2131363203, fragment);
            fragmentTransaction.commit();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.flutterFragment != null) {
            this.flutterFragment.onResume();
        }
    }

    @Override
    public void onResume() {
        // The current Flutter fragment is paused before this dialog resumes, and the stored
        // reference is replaced on every resume.
        TripFlutterFragment fragment = TripFlutterFragment.getCurrentFlutterFragment();
        if (fragment != null) {
            fragment.onPause();
            this.flutterFragment = fragment;
        }
        super.onResume();
    }
}
