/*
 * Shows search tags on one line in a lazily created view and reports tag taps to a listener.
 * setTagDataList wraps the list in a fresh TagData and binds it. onBindData hands the list to the
 * adapter created in onViewCreated and hides the whole view when the list is null or empty.
 * TagAdapter builds each tag item, reusing convertView through a ViewHolder kept in its tag, and
 * attaches a click handler that forwards the tag's position and data.
 */
package com.zenvelix.commonui.searchbar.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.base.BaseViewStub;
import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.uikit.ZenvelixLinearLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class SearchBarTagViewStub extends BaseViewStub<SearchBarTagViewStub.TagData> {

    private FilggyAutoTagView tagView;
    private TagAdapter tagAdapter;

    /**
     * Read when a tag is clicked, not when its view is built, so setting or replacing it later
     * still affects existing tags.
     */
    private TagItemClickListener itemClickListener;

    public SearchBarTagViewStub(Context context) {
        super(context);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.searchbox_tag_layout;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        tagView = view.findViewById(R.id.tag_view);
        tagView.setMaxLine(1);
        tagAdapter = new TagAdapter(view.getContext());
        tagView.setAdapter(tagAdapter);
    }

    public void setItemClickListener(TagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTagDataList(List<SearchTagData> list) {
        TagData data = new TagData();
        data.tagList = list;
        bindData(data);
    }

    @Override
    protected void onBindData(@NonNull TagData data) {
        // With no view yet the adapter is not touched; tagAdapter only exists once onViewCreated
        // has run.
        if (getView() == null) {
            return;
        }
        tagAdapter.setDatas(data.tagList);
        if (data.tagList != null && data.tagList.size() > 0) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Inner, non-static class; it only carries the list from setTagDataList to onBindData.
     */
    class TagData {
        List<SearchTagData> tagList;
    }

    class TagAdapter extends BaseTagAdapter<SearchTagData> {

        TagAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, final int position, View parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.searchbox_tag_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.createView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SearchTagData data = getItem(position);
            viewHolder.onBind(data);

            // A new listener is set on every getView, so a reused convertView reports the position
            // and data of its current item rather than the item it was first built for.
            convertView.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onTagClick(v, position, data);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {

            ZenvelixLinearLayout layout;
            TextView textView;
            View closeView;

            void createView(View view) {
                layout = view.findViewById(R.id.text_layout);
                RoundFeature feature = new RoundFeature();
                feature.setRadius(0.5f, 0.5f, 0.5f, 0.5f);
                layout.addFeature(feature);
                textView = view.findViewById(R.id.text_view);
                closeView = view.findViewById(R.id.item_close);
            }

            void onBind(SearchTagData data) {
                // Empty text hides the text layout, yet the close view's visibility is still set
                // from canDelete alone.
                if (TextUtils.isEmpty(data.text)) {
                    layout.setVisibility(View.GONE);
                } else {
                    textView.setText(data.text);
                    layout.setVisibility(View.VISIBLE);
                }
                closeView.setVisibility(data.canDelete ? View.VISIBLE : View.GONE);
            }

        }

    }
}
