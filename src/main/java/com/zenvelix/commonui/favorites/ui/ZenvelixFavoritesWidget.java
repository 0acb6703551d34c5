/*
 * Shows a popup of favorites folders next to an anchor view and lets the user create a new folder
 * in an input dialog. popupFavoritesWindow stores the anchor and context, prompts login if needed,
 * then asks the list helper for folders. Its success callback builds the popup, fills the list and
 * positions it. The new-folder dialog sends the name to the add helper, whose success callback
 * hides the keyboard and closes the dialog. Item taps only close the popup. The item fields are
 * static, so the values from the most recently constructed instance apply to every instance.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.favorites.adapter.FavoritesItemsListAdapter;
import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNet;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNetUtil;
import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class ZenvelixFavoritesWidget implements ZenvelixAddItemToFavoritesNetUtil.CollectSuccessCallBack
        , ZenvelixFavoritesNetUtil.GetFavoritesSuccessCallBack, FavoritesItemsListAdapter.OnListItemClickListener {

    private RecyclerView recyclerView;
    AnchorPopupWindow popupWindow;
    Context context;
    private LinearLayout container;
    private IconFontTextView closeIcon;
    private TextView titleText;
    private FavoritesItemsListAdapter itemsAdapter;
    private AlertDialog inputDialog;
    EditText editText;

    private List<ZenvelixFavoritesNetModel.ResultBean> favoritesList = new ArrayList<>();
    private View anchorView;
    /**
     * These static values are shared by all instances, so a second widget built before the first
     * finishes overwrites what the first one sends and tracks.
     */
    public static int mFavType;
    public static int mBizTYpe;
    public static String mBizKey;
    public static String mPreViewImgUrl;

    public static String mSpmB;

    public ZenvelixFavoritesWidget(int favType,int bizType,String bizKey,String preViewImgUrl,String spmB) {
        mFavType = favType;
        mBizTYpe = bizType;
        mBizKey = bizKey;
        mPreViewImgUrl = preViewImgUrl;
        mSpmB = spmB;
    }

    /**
     * true：弹出键盘，false：收起键盘
     */
    final void setInputVisible(boolean visible) {
        Handler handler = new Handler();
        if (visible) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showInputMethod(context,editText);
                }
            }, 200);
        } else {
            UIUtils.hideInputMethod(context,editText);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    /**
     * Only the type, business type and key go into the map; the preview URL and spm value are left
     * out.
     */
    public static Map<String, String> getUTParams() {
        Map<String, String> params = new HashMap<>(5);
        params.put("favType", String.valueOf(mFavType));
        params.put("bizType", String.valueOf(mBizTYpe));
        params.put("bizKey", mBizKey);
        return params;
    }

    @Override
    public void onCollectSuccess() {
        // A successful add closes the keyboard and then the new-folder dialog, through
        // inputDialog.
        setInputVisible(false);
    }

    @Override
    public void onGetFavoritesListSuccess(BaseOutDo outDo) {
        if (outDo instanceof ZenvelixFavoritesNet.ZenvelixFavoritesResponse) {
            ZenvelixFavoritesNet.ZenvelixFavoritesResponse response = (ZenvelixFavoritesNet.ZenvelixFavoritesResponse) outDo;
            ZenvelixFavoritesNetModel newFavNetModel = response.getData();
            // When the result is null, the list keeps whatever a previous call on this instance
            // put in it.
            if (newFavNetModel.getResult() != null) {
                favoritesList.clear();
                favoritesList.addAll(newFavNetModel.getResult());
            }
        }

        // The event name becomes "181.<spmB>.favorites_launch_times.d0", built from the static
        // mSpmB.
        UniApi.getUserTracker().trackCommitEvent(181 + "." +mSpmB+ "." +"favorites_launch_times" + ".d0", null, getUTParams());

        // 初始化布局
        View view = LayoutInflater.from(context).inflate(R.layout.w_favorites_popup_window, null, false);

        initViews(view);

        // Caps the list at the wrapper's default 3.5 rows high.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(context);
        recyclerView.setLayoutManager(layoutManager);

        itemsAdapter = new FavoritesItemsListAdapter(context);
        itemsAdapter.setItemClickListener(this);
        recyclerView.setAdapter(itemsAdapter);
        itemsAdapter.setData(favoritesList);

        // An empty list hides the RecyclerView, so the popup shows only the title and the
        // new-folder row.
        if(favoritesList.size() > 0){
            titleText.setText("请选择收藏夹");
        }else {
            titleText.setText("去添加到收藏夹吧");
            recyclerView.setVisibility(View.GONE);
        }

        // 点击新建收藏夹，弹出输入框
        container.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "new_folder", getUTParams(),
                        181 + "." +mSpmB+ "." +"new_folder" + ".d0");

                IOSStyleInputDialogWrapper dialogWrapper = new IOSStyleInputDialogWrapper(context);
                // Kept in a field so that setInputVisible and the confirm listener act on this
                // dialog's field.
                editText = dialogWrapper.getEditText();

                dialogWrapper.setOnCancelClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        setInputVisible(false);
                    }
                });

                dialogWrapper.setOnSureClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (editText != null) {
                            // Input is trimmed before it is checked. "  trip  " becomes "trip", 4
                            // characters, and is sent. Blank input, or more than 10 characters
                            // after trimming, shows a toast and sends nothing.
                            String favName = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(favName)) {
                                UIHelper.showToast(context, "收藏夹名称不能为空",Toast.LENGTH_SHORT);
                            } else {
                                if (favName.length() > 10) {
                                    UIHelper.showToast(context, "名称不能多于10个字", Toast.LENGTH_SHORT);
                                } else {
                                    ZenvelixAddItemToFavoritesNetUtil addItemToFavoritesNetUtil =
                                            new ZenvelixAddItemToFavoritesNetUtil(context, ZenvelixFavoritesWidget.this);
                                    addItemToFavoritesNetUtil.
                                            addItemToFavoritesByNet(mFavType, mBizTYpe, mBizKey, mPreViewImgUrl, favName);
                                }
                            }
                        }
                    }
                });
                // Stored so that a later setInputVisible(false) can dismiss this dialog. The popup
                // is closed once the dialog is up.
                inputDialog = dialogWrapper.show();
                setInputVisible(true);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        closeIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // 创建 PopupWindow，宽 171dp，高度自适应
        popupWindow = AnchorPopupWindow.Builder
                .build(context, view)
                .setSize(Utils.dip2px(context,171), ViewGroup.LayoutParams.WRAP_CONTENT)
                .createPopupWindow();

        // 计算收藏夹按钮的中心以决定显示popWindow的位置
        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);
        int top = locations[1];
        float centerY = top + anchorView.getHeight() / 2;
        if(centerY > SystemUtils.getScreenHeight(context)/2){
            popupWindow.showAtAnchorView(anchorView, 1, 0, 0, -24, false);
        }else {
            popupWindow.showAtAnchorView(anchorView, 2, 0, 0, 24, false);
        }

    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.favorites_list);
        container = rootView.findViewById(R.id.create_favorite_container);
        closeIcon = rootView.findViewById(R.id.iv_popup_close);
        titleText = rootView.findViewById(R.id.popup_title);
    }

    @Override
    public void onItemClick() {
        // A list item tap closes the popup and does nothing else here.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The entry point; it must run before the list callback, which reads the anchor and context
     * saved here. It returns quietly when either argument is null.
     */
    public void popupFavoritesWindow(@NonNull View view, @NonNull Context context) {
        if (view == null || context == null) {
            return;
        }
        anchorView = view;
        this.context = context;

        Login loginService = UniApi.getLogin();
        // The login prompt does not block: the folder request below is sent whether or not the
        // user is logged in.
        if (!loginService.hasLogin()) {
            loginService.login(true);
        }

        // 获取收藏夹列表
        ZenvelixFavoritesNetUtil netUtil = new ZenvelixFavoritesNetUtil(this);
        netUtil.getTheFavoritesList();
    }
}
