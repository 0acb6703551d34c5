/*
 * Bottom-sheet picker that lists one fixed set of choices, chosen by a type argument, and returns
 * the picked entry to the caller. onCreate reads the type and current value from the arguments.
 * onActivityCreated then builds the entries from string-array resources and binds them to the
 * list. Each entry is a Pair of value and a Pair of description and selected flag. Picking an
 * entry or tapping the header runs the exit animation, after which the fragment sets its result
 * and pops itself.
 */
package com.taobao.trip.commonui.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘机人二级列表展现页面
 */
public class PassengerBottomSelectFragment extends TripBaseFragment {

    /**
     * The type picks which resource arrays fill the list, and the select value marks which entry
     * is shown as selected.
     */
    public static final String KEY_REQUEST_TYPE = "type";
    public static final String KEY_REQUEST_SELECT_VALUE = "select";

    /**
     * Result extras, set only when an entry was picked.
     */
    public static final String KEY_RESULT_SELECT_VALUE = "value";
    public static final String KEY_RESULT_SELECT_DESC = "desc";

    /**
     * Recognised type values; any other type yields an empty list.
     */
    public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";
    public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";
    public static final String SELECT_TYPE_PASSPORT_PASSENGER = "passport_passenger";
    public static final String SELECT_TYPE_CERTIFICATE_PASSENGER = "certificate_passenger";
    public static final String SELECT_TYPE_SEX_TYPE = "sex";
    public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";
    public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";
    /**
     * Duration in milliseconds shared by the enter, exit and backdrop fade animations.
     */
    private static final long ANI_TIME = 300L;

    private View mContentView;
    /**
     * Backdrop view that fades in on open and out on close.
     */
    private View blur_view;
    private View mHeadView;
    private String mType;
    /**
     * Value of the entry to mark as selected; replaced by the first value when empty.
     */
    private String mValue;
    private LinearListView mListView;

    /**
     * Fades out the backdrop and plays the exit animation, then reports the result. selectedItem
     * supplies the value and description extras and may be null.
     */
    private void animateClose(final boolean itemClicked, final Pair<String, Pair<String, Boolean>> selectedItem) {

        // The enter animation's listener clears the content view's animation only when it ends, so
        // a close request during the enter animation returns here, as does one made after the exit
        // animation has started.
        if (mContentView.getAnimation() != null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_alpha);
        anim.setDuration(ANI_TIME);
        blur_view.startAnimation(anim);

        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        a.setDuration(ANI_TIME);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Dropping the header listener once the exit starts stops a header tap from
                // starting another close.
                mHeadView.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting defers the result and the pop to the view's message queue, so they run
                // after this animation callback has returned.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if (selectedItem != null) {
                            intent.putExtra(KEY_RESULT_SELECT_VALUE, selectedItem.first);
                            intent.putExtra(KEY_RESULT_SELECT_DESC, selectedItem.second.first);
                        }
                        // -1 and 0 match Activity.RESULT_OK and RESULT_CANCELED, so a header tap
                        // reports a cancel with no extras.
                        setFragmentResult(itemClicked ? -1 : 0, intent);
                        popToBack();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(a);

    }

    /**
     * Renders each entry's description and sets the check image only for the entry flagged as
     * selected.
     */
    private QuickAdapter<Pair<String, Pair<String, Boolean>>> createQuickAdapter(List<Pair<String, Pair<String, Boolean>>> notifationVOs) {
        return new QuickAdapter<Pair<String, Pair<String, Boolean>>>(getActivity(), R.layout.passenger_bottom_cell, notifationVOs) {
	    @Override
	    protected void convert(BaseAdapterHelper helper, Pair<String, Pair<String, Boolean>> item, int position) {
                helper.setText(R.id.profile_info, item.second.first);
		if (item.second.second) {
		    helper.setImageResource(R.id.profile_check_yes, R.drawable.select);
		}
	    }
	};
    }

    /**
     * Builds the entries for mType from paired resource arrays, taking the description at the same
     * index as each value, so the description array must have at least as many entries as the
     * value array.
     */
    private List<Pair<String, Pair<String, Boolean>>> initData() {

        List<Pair<String, Pair<String, Boolean>>> dataList = new ArrayList<>();
        Resources resource = getResources();

        String[] values = null;
        String[] descrs = null;
        if (SELECT_TYPE_USERCENTER_CERTIFICATE.equals(mType)) {
            descrs = resource.getStringArray(R.array.usercenter_passenger_certificate_descrs);
            values = resource.getStringArray(R.array.usercenter_passenger_certificate_values);
            
        } else if (SELECT_TYPE_TRAIN_CERTIFICATE.equals(mType)) {
            descrs = resource.getStringArray(R.array.train_passenger_certificate_descrs);
            values = resource.getStringArray(R.array.train_passenger_certificate_values);
           
        } else if (SELECT_TYPE_CERTIFICATE_PASSENGER.equals(mType)) {
            descrs = resource.getStringArray(R.array.usercenter_new_passenger_certificate_descrs);
            values = resource.getStringArray(R.array.usercenter_new_passenger_certificate_values);
            
        } else if (SELECT_TYPE_PASSPORT_PASSENGER.equals(mType)) {
           descrs = resource.getStringArray(R.array.usercenter_passenger_passport_passenger_types_descrs);
           values = resource.getStringArray(R.array.usercenter_passenger_passport_passenger_types_values);
           
        } else if (SELECT_TYPE_SEX_TYPE.equals(mType)) {
        	descrs = resource.getStringArray(R.array.usercenter_passenger_sex_types_descrs);
        	values = resource.getStringArray(R.array.usercenter_passenger_sex_types_values);

        } else if (SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(mType)) {
        	descrs = resource.getStringArray(R.array.school_year_descrs);
        	values = resource.getStringArray(R.array.school_year_descrs);
        	
        } else if (SELECT_TYPE_INVOICE_TYPE.equals(mType)) {
        	descrs = resource.getStringArray(R.array.invoice_types_descrs);
            values = resource.getStringArray(R.array.invoice_types_values);
        }

        if (descrs != null && values != null) {
            // With no incoming value the first entry becomes the selected one, and mValue keeps
            // that default afterwards.
            mValue = TextUtils.isEmpty(mValue) ? values[0] : mValue;

            for (int i = 0, length = values.length; i < length; i++) {

                // The selected flag comes from exact, case-sensitive equality with mValue; if no
                // value matches, no entry is flagged.
                dataList.add(Pair.create(values[i], Pair.create(descrs[i], values[i].equals(mValue))));
            }
        }

        return dataList;
    }

    /**
     * Makes the header cancel, binds the entries to the list with a click handler that returns the
     * picked entry, and starts the enter and backdrop fade-in animations.
     */
    private void initView(View view, List<Pair<String, Pair<String, Boolean>>> dataList) {


        blur_view=view.findViewById(R.id.blur_view);
        mHeadView = view.findViewById(R.id.passenger_bottom_select_head);
        mHeadView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                animateClose(false, null);
            }
        });

        mContentView = view.findViewById(R.id.passenger_bottom_select_content);
        mListView = view.findViewById(R.id.passenger_bottom_listview);
        final QuickAdapter<Pair<String, Pair<String, Boolean>>> adapter = createQuickAdapter(dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {

                // The entry is read back from the list's own adapter at the clicked position.
                QuickAdapter<Pair<String, Pair<String, Boolean>>> adapter = (QuickAdapter<Pair<String, Pair<String, Boolean>>>) parent.getAdapter();
                Pair<String, Pair<String, Boolean>> item = adapter.getItem(position);

                // Entries without a value are ignored, and the picker stays open.
                if (item == null || item.first == null) {
                    return;
                }

                adapter.set(position, item);
                animateClose(true, item);
            }
        });

        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_enter);
        a.setDuration(ANI_TIME);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation here is what lets animateClose proceed; until then its
                // getAnimation check returns early.
                mContentView.setAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(a);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_alpha);
        anim.setDuration(ANI_TIME);
        blur_view.startAnimation(anim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated layout that initView looks up
        // by id.
        List<Pair<String, Pair<String, Boolean>>> dataList = initData();
        initView(getView(), dataList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays null and the list is empty.
        Bundle bundle=getArguments();
        if (bundle != null) {
           mType =  bundle.getString(KEY_REQUEST_TYPE);
            mValue = bundle.getString(KEY_REQUEST_SELECT_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to root; the fragment framework adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_passenger_bottom_select, root, false);
    }
}
