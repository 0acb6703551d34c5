/*
 * Shows a model's list of review tags in an auto-wrapping tag view that can be folded to a maximum
 * line count and expanded once with an animated arrow. bindData takes the initial expand state
 * from the first model only, fills the adapter, and in the folded state waits for one layout pass
 * to decide whether the arrow is needed. Tapping the arrow records the real line count in mMaxLine
 * and animates the view to full height. Tapping a tag logs a click, forwards the tag through the
 * cell message callback unless its type is 2, and opens its jump URL if it has one. The adapter
 * reads spmB, mMaxLine and isExpand from the outer widget.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.AnimUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.List;

import app.bridge.PrefixedBuilderFactory;

public class TagTabWidget extends BaseRateWidget {
    private View mRootView;
    private CommentTagsAdapter mAdapter;
    private FilggyAutoTagView mFatvCommentAutoTagView;
    /**
     * Line count measured when the user expanded. It stays 0 until the arrow is tapped, and tag
     * clicks copy it into the tag only when it is non-zero.
     */
    private int mMaxLine;
    private IconFontTextView mIftvCommentExpandArrow;
    /**
     * Tracking segment set on each bind and read by the adapter when it builds exposure and click
     * keys.
     */
    private String spmB;
    private boolean isExpand = false; // 是否展开状态
    /**
     * Makes the model's expandable flag apply only on the first bind. Later binds keep the state
     * the user reached, so an expanded list stays expanded.
     */
    private boolean isFirstTime = true;

    public TagTabWidget(Context context) {
        super(context);
        initView(context);
    }

    public TagTabWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagTabWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context mContext;

    @Override
    public void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_rate_widget_tag_tab_layout, this);
        mFatvCommentAutoTagView = mRootView.findViewById(R.id.fatv_comment_tags);
        mIftvCommentExpandArrow = mRootView.findViewById(R.id.iftv_comment_expand_arrow);
        mAdapter = new CommentTagsAdapter(mContext);
        mFatvCommentAutoTagView.setAdapter(mAdapter);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel data) {

            if (data instanceof TagTabWidgetModel) {
                TagTabWidgetModel baseRateWidgetModel = (TagTabWidgetModel) data;
                // spmB must be set before setDatas, because the adapter's getView uses it for
                // exposure logging.
                spmB = baseRateWidgetModel.spmb;
                mRootView.setVisibility(View.VISIBLE);
                List<TagTabWidgetModel.TagModel> list = baseRateWidgetModel.getTagList();
                int len = list == null ? 0 : list.size();
                if (isFirstTime) {
                    setInitExpandState(baseRateWidgetModel.getExpandable());
                    isFirstTime = false;
                }
                // An empty or null tag list hides both the tag view and the arrow instead of
                // showing an empty area.
                if (len > 0) {
                    // The model's line limit is applied first. In the expanded state it is
                    // overridden with -1 just below.
                    mFatvCommentAutoTagView.setMaxLine(baseRateWidgetModel.getMaxLine());
                    mFatvCommentAutoTagView.setVisibility(VISIBLE);
                    mAdapter.setDatas(baseRateWidgetModel.getTagList());
                    if (isExpand) {// 展开状态设置为无最大限制
                        mFatvCommentAutoTagView.setMaxLine(-1);
                        mIftvCommentExpandArrow.setVisibility(View.GONE);
                    } else { // 不展开
                        // The arrow stays hidden until layout has run, because the tag view can
                        // only report whether rows were folded after it has measured the new tags.
                        mIftvCommentExpandArrow.setVisibility(View.GONE);
                        // 判断是否需要展示展开按钮
                        final View viewTreeListener = mFatvCommentAutoTagView;
                        viewTreeListener.getViewTreeObserver().
                                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener removes itself on its first call, so each
                                        // bind checks folding only once.
                                        viewTreeListener.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        if (!mFatvCommentAutoTagView.isFolded()) {// 没有折叠行
                                            mIftvCommentExpandArrow.setVisibility(View.GONE);
                                        } else {
                                            mIftvCommentExpandArrow.setVisibility(View.VISIBLE);
                                        }
                                        mIftvCommentExpandArrow.setOnClickListener(new OnSingleClickListener() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                // The full line count is saved before expanding, so
                                                // later tag clicks can pass it on through the tag's
                                                // maxLine.
                                                mMaxLine = mFatvCommentAutoTagView.getShouldLineNum();
                                                isExpand = true;
                                                // 箭头消失
                                                AnimUtil.startHideAnim(mIftvCommentExpandArrow, mIftvCommentExpandArrow.getHeight());

                                                int startHeight = mFatvCommentAutoTagView.getHeight();
                                                int lineDis = mFatvCommentAutoTagView.getMeasureLineHeight();
                                                // Target height is every line at the measured line
                                                // height, minus one vertical spacing below the last
                                                // line. For example, 4 lines at 30 px with 6 px
                                                // spacing gives 4*30-6 = 114.
                                                int targetHeight = mFatvCommentAutoTagView.getShouldLineNum() * lineDis
                                                        -mFatvCommentAutoTagView.getVerticalSpacing();
                                                AnimUtil.startExpandAnim(mFatvCommentAutoTagView, startHeight,
                                                        targetHeight);
                                                // Disabling the arrow stops a second tap from
                                                // restarting the animation while it hides.
                                                mIftvCommentExpandArrow.setClickable(false);
                                                // The line limit is lifted 50 ms after the animation
                                                // starts, so the tag view can lay out every row at
                                                // its expanded height.
                                                v.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mFatvCommentAutoTagView.setMaxLine(-1);
                                                    }
                                                }, 50);
                                            }
                                        });
                                    }
                                });
                    }

                } else {
                    mIftvCommentExpandArrow.setVisibility(View.GONE);
                    mFatvCommentAutoTagView.setVisibility(GONE);
                }
            } else {
                // A model of the wrong type hides the whole widget.
                mRootView.setVisibility(View.GONE);
            }

    }

    /**
     * An expandable list starts folded (isExpand false); a non-expandable one starts fully shown
     * with no line limit.
     */
    public void setInitExpandState(boolean canExpand) {
        isExpand = !canExpand; // 可以展开的话为未展开态
    }

    /**
     * Builds one TextView per tag, styled by its type, and routes tag clicks to tracking, the cell
     * callback and the jump URL.
     */
    class CommentTagsAdapter extends BaseTagAdapter<TagTabWidgetModel.TagModel> {
        /**
         * Row index equals the tag type (0, 1 or 2). Each row holds the text color in slot 0 and
         * the background drawable in slot 1.
         */
        private int[][] resType = new int[][]{{Color.parseColor("#FFCCCCCC"), R.drawable.bg4},
                {Color.parseColor("#292C33"), R.drawable.bg7},
                {Color.parseColor("#292C33"), R.drawable.bg6}
        };

        public CommentTagsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, final int position, View parent) {
            final CommentTagsAdapter.ViewHolder viewHolder;
            // Recycled views reuse the ViewHolder stored in their tag. A new view is the inflated
            // item layout itself, which is cast straight to TextView.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zenvelix_rate_widget_tag_tab_layout_item,
                        null);
                viewHolder = new CommentTagsAdapter.ViewHolder();
                viewHolder.mTvInfo = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentTagsAdapter.ViewHolder) convertView.getTag();
            }
            // Visibility is reset first, because a recycled view may have been hidden for an
            // unknown type earlier.
            convertView.setVisibility(View.VISIBLE);
            final TagTabWidgetModel.TagModel data = (TagTabWidgetModel.TagModel) this.getItem(position);
            viewHolder.mTvInfo.setText(data.getName());
            // Exposure is logged on every getView call, keyed by spmB, the tag's tab code and its
            // reqType.
            RateUserTrackUtil.exposureLogging(viewHolder.mTvInfo,  PrefixedBuilderFactory.newBuilder("181.").append( spmB).append(".rate_tags.")
                    .append(data.getTabCode()).append("_").append(data.reqType).toString());

            final int type = data.getType();
            // Only types 0 to 2 have a style row. Any other type leaves the tag hidden, which also
            // keeps resType from being indexed out of range.
            if (type == 0 || type == 1 || type == 2) {
                int[] colors = resType[type];
                viewHolder.mTvInfo.setTextColor(colors[0]);
                viewHolder.mTvInfo.setBackgroundResource(colors[1]);
            } else {
                convertView.setVisibility(View.GONE);
            }
            convertView.setSelected(false);

            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RateUserTrackUtil.uploadClick(v, "rate_tags", PrefixedBuilderFactory.newBuilder("181.").append( spmB).append(".rate_tags.")
                            .append(data.getTabCode()).append("_").append(data.reqType).toString());

                    // Type-2 tags are not forwarded to the cell callback. They only log the click
                    // and, if set, follow their jump URL.
                    if (type != 2) {
                        Message msg = new Message();
                        // Once the user has expanded, the measured line count travels with the
                        // tag, so the receiver can keep the same number of lines.
                        if (mMaxLine != 0) {
                            data.maxLine = mMaxLine;
                        }
                        msg.obj = data;
                        if (cellMsgCallback != null) {
                            cellMsgCallback.onHandleCellMessage(TagTabWidget.this, msg);
                        }
                    }
                    if (!TextUtils.isEmpty(data.getJumpUrl())) {
                        Bundle bundle = new Bundle();
                        // The opened page receives whether the list was still folded (the inverse
                        // of isExpand) under the key CommentTagExpand.
                        bundle.putBoolean("CommentTagExpand",!isExpand);
                        JumpUtils.jumpbyUrl(mContext, data.getJumpUrl(), bundle);
                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView mTvInfo;
        }
    }
}
