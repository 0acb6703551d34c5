/*
 * Fills one scan history row from a ScanRecordViewBean. The constructor looks up the row's views
 * once. bind then picks a fallback icon by display type, loads the icon URL and sets the
 * description and content text. It shows the time and its icon only when a formatted time exists.
 * Any exception while binding is logged, not rethrown.
 */
package com.taobao.trip.scancode.helper.listviewhelper.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewHolder;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

public class ScanRecordBaseTypeViewHolder extends BaseViewHolder {
    private ZenvelixImageView iconView;
    private TextView describeView;
    private TextView contentView;
    private TextView timeView;
    private ImageView timeIcon;
    public ScanRecordBaseTypeViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.item_icon);
        describeView = itemView.findViewById(R.id.item_describe);
        contentView = itemView.findViewById(R.id.item_content);
        timeView = itemView.findViewById(R.id.item_time);
        timeIcon = itemView.findViewById(R.id.item_icon_time);
    }


    @Override
    public void bind(BaseViewItemBean viewItemBean, int position, String from) {
        try{
            // For null or a bean of another type it returns at once, leaving the views as the
            // previous bind set them.
            if(viewItemBean == null || ! (viewItemBean instanceof ScanRecordViewBean)) return;
            ScanRecordViewBean bindData = (ScanRecordViewBean) viewItemBean;
            int typePicRes;
            // Display types 1, 2 and 3 match the values saveScanResult stores, and 0 or any other
            // value falls to the default icon. For example, a PRODUCT scan saved with type 0 gets
            // the default.
            switch(bindData.getDisplayType()){
                case 1:
                    typePicRes = 2131231935;
                    break;
                case 2:
                    typePicRes = 2131231934;
                    break;
                case 3:
                    typePicRes = 2131231933;
                    break;
                default:
                    typePicRes = 2131231932;
                    break;
            }
            // The fallback image is set before the URL, so a failed or missing URL load shows the
            // icon for this row's type.
            iconView.setErrorImageResId(typePicRes);
            iconView.setImageUrl(bindData.getIconPath());
            // Empty text clears the view, so a recycled view does not keep the previous row's text.
            if(!TextUtils.isEmpty(bindData.getDesCribeTxt())){
                describeView.setText(bindData.getDesCribeTxt());
            }else{
                describeView.setText("");
            }
            if(!TextUtils.isEmpty(bindData.getScanResultContent())){
                contentView.setText(bindData.getScanResultContent());
            }else{
                contentView.setText("");
            }
            // The time text and its icon are shown or hidden together, so a recycled row never
            // keeps a visible time without text.
            String recordTime = CommonHelper.formatRecordTime(bindData.getRecordTime());
            if(!TextUtils.isEmpty(recordTime)){
                timeView.setVisibility(View.VISIBLE);
                timeIcon.setVisibility(View.VISIBLE);
                timeView.setText(recordTime);
            }else{
                timeView.setVisibility(View.GONE);
                timeIcon.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            UniApi.getLogger().e("ViewHolderModelChange", "###ERROR##:BaseViewItemBean can not change to ScanRecordViewBean "+ex.toString());
        }

    }
}
