/*
 * Turns cross-sale JSON payloads into Android views and promotional dialogs for a host Activity,
 * and handles the clicks those views report back. Most builders parse the source into
 * CrossSaleTempData, call convertCrossSaleData with the page name, pick one list from the
 * resulting CrossSaleData and wrap it in a widget. Parse or conversion errors are logged and give
 * an empty list or null rather than throwing. Each widget built here gets this object as its
 * PaySuccessLinstener, so item taps come back to onPaySuccessItemClick, which records a click and
 * passes the link to navigateTo. The Activity and page name set at construction are shared by
 * every builder, dialog and click handler.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleCardInfo;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleDirect;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleModel;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleRecommendEntrance;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleTempData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleYellowbar;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.widget.CrossSaleM01View;
import com.taobao.trip.commonbusiness.widget.CrossSaleModelView;
import com.taobao.trip.commonbusiness.widget.PayRecommendEntranceView;
import com.taobao.trip.commonbusiness.widget.PaySuccessCardView;
import com.taobao.trip.commonbusiness.widget.PaySuccessClickLinstener;
import com.taobao.trip.commonbusiness.widget.PaySuccessLineView;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity and pageName are fixed by the public constructor, and a null activity turns every
 * builder and dialog method into a no-op that returns an empty list, null or nothing.
 */
public class CrossSaleTemplate implements PaySuccessClickLinstener {

    /**
     * Host used to create widgets, inflate layouts, build dialogs and navigate; each public method
     * checks it for null before using it.
     */
    private Activity activity;
    /**
     * Page name used for click tracking in onPaySuccessItemClick and in the dialog buttons; the
     * pageName parameters of the builder methods shadow it and only feed convertCrossSaleData.
     */
    String pageName;

    private CrossSaleTemplate() {
    }

    public CrossSaleTemplate(Activity context, String pageName) {
        activity = context;
        this.pageName = pageName;
    }

    /**
     * Builds up to two views per card, in card order: a PaySuccessLineView when the title is
     * non-empty, then a PaySuccessCardView when both subTitle1 and hrefTitle are non-empty. For
     * example, two cards, the first with only a title and the second with title, subTitle1 and
     * hrefTitle, yield three views: line, line, card.
     */
    public List<View> buildCardView(String source, String pageName) {
        List<View> views = new ArrayList<View>();
        if (activity == null) {
            return views;
        }
        List<CrossSaleCardInfo> titleCards = null;
        // Any exception from parsing or conversion, including a dereference of a null parse
        // result, is caught here, leaving titleCards null so the method returns the empty list.
        try {
            CrossSaleTempData tempData = JSON.parseObject(source, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(pageName, true);
            if (crossSaleData != null) {
                titleCards = crossSaleData.crossSaleCardInfos;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        if (CollectionUtils.isNotEmpty(titleCards)) {
            for (CrossSaleCardInfo card : titleCards) {
                if (!TextUtils.isEmpty(card.title)) {
                    PaySuccessLineView lineView = new PaySuccessLineView(activity);
                    // Each widget is bound with initializeData before notifyDataChanged renders
                    // it, and this template is passed in to receive its clicks.
                    lineView.initializeData(card, this);
                    lineView.notifyDataChanged();
                    views.add(lineView);
                }
                if (!TextUtils.isEmpty(card.subTitle1) && !TextUtils.isEmpty(card.hrefTitle)) {
                    PaySuccessCardView cardView = new PaySuccessCardView(activity);
                    cardView.initializeData(card, this);
                    cardView.notifyDataChanged();
                    views.add(cardView);
                }
            }
        }
        return views;
    }

    /**
     * Returns one CrossSaleM01View that covers all yellow bars, or null when the activity or
     * source is missing, parsing fails, or the list is null or empty.
     */
    public View buildCrossYellowBarView(String source, String pageName) {
        if (activity == null || TextUtils.isEmpty(source)) {
            return null;
        }
        View crossSaleM01 = null;
        List<CrossSaleYellowbar> crossSaleYellowbars = null;
        try {
            CrossSaleTempData tempData = JSON.parseObject(source, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(pageName, true);
            if (crossSaleData != null) {
                crossSaleYellowbars = crossSaleData.crossSaleYellowbars;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        if (crossSaleYellowbars != null && crossSaleYellowbars.size() > 0) {
            crossSaleM01 = new CrossSaleM01View(activity, crossSaleYellowbars, this);
        }
        return crossSaleM01;
    }

    /**
     * Shows only the first CrossSaleDirect entry; later entries are ignored, and nothing is shown
     * if parsing fails or the list is empty. Unlike the other parsing methods it does not check
     * source for emptiness first and relies on the catch instead.
     */
    public void showCrossSaleDirectDialog(String source, String pageName) {
        CrossSaleDirect crossSaleDirect = null;
        try {
            CrossSaleTempData tempData = JSON.parseObject(source, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(pageName, true);
            if (crossSaleData != null) {
                List<CrossSaleDirect> crossSaleDirects = crossSaleData.crossSaleDirects;
                if (CollectionUtils.isNotEmpty(crossSaleDirects)) {
                    crossSaleDirect = crossSaleDirects.get(0);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        if (crossSaleDirect != null) {
            showCrossSaleDirectDialog(crossSaleDirect);
        }
    }

    /**
     * Chooses a dialog layout by templateName, compared ignoring case; any other template name,
     * including null, shows nothing. The click handlers capture data and read its fields only at
     * click time.
     */
    public void showCrossSaleDirectDialog(QueryTMSResourcesNet.CrossSaleDirect data) {
        if (activity == null || data == null) {
            return;
        }
        if ("cross_sale_direct_template_one".equalsIgnoreCase(data.templateName)) {
            final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
            LayoutInflater holderInflater = LayoutInflater.from(activity);
            WindowManager m = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            DisplayMetrics dm = new DisplayMetrics();
            d.getMetrics(dm);
            // Template one fills the whole screen: the content is sized to the display's full
            // pixel width and height, for example 1080 by 1920.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            final View view = holderInflater.inflate(R.layout.crosssale_direct_success, null);

            if (null != view) {
                // None of the child lookups below is null-checked, so the inflated layout must
                // contain every one of these ids.
                dialog.setContentView(view, lp);
                ImageView closeBtn = view.findViewById(com.taobao.trip.commonbusiness.R.id.iv_cross_sale_direct_colsebtn);
                TextView proName1TV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_product1);
                TextView pro1WayTV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_way1);
                TextView proName2TV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_product2);
                TextView proMoneyTV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_money);
                TextView bootTV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_boot);
                TextView otherSideTV = view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_cross_sale_direct_otherside);

                proName1TV.setText(data.title);
                pro1WayTV.setText(data.fromText);
                proName2TV.setText(data.toText);
                proMoneyTV.setText(data.money);
                bootTV.setText(data.btnText);
                otherSideTV.setText(data.desc);
                // On a button click, tracking runs first when trackName is set, then navigation.
                // shareHref takes priority; otherwise hrefType "1" pops back to the home page
                // before opening href and does nothing if href is empty, while any other hrefType
                // goes straight to navigateTo, which ignores an empty link itself.
                bootTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        if (!TextUtils.isEmpty(data.trackName)) {
                            // The tracking label is the CT.Button name, a dash and trackName,
                            // recorded against the template's pageName field.
                            String strView = new StringBuilder().append(CT.Button.toString()).append("-").append(data.trackName).toString();
                            UniApi.getTracker().trackClick(pageName, null, strView, null);
                        }
                        if (!TextUtils.isEmpty(data.shareHref)) {
                            navigateTo(data.shareHref);
                        } else {
                            if ("1".equals(data.hrefType)) {
                                if (!TextUtils.isEmpty(data.href)) {
                                    NavHelper.popToBack(activity, "home", new Bundle());
                                    navigateTo(data.href);
                                }
                            } else {
                                navigateTo(data.href);
                            }
                        }
                    }
                });

                // The close icon of this template only dismisses the dialog.
                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        } else if ("cross_sale_direct_template_two".equalsIgnoreCase(data.templateName)) {
            final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater holderInflater = LayoutInflater.from(activity);
            Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            display.getMetrics(dm);
            // Template two is a centered box at 80% of the screen width and 55% of its height,
            // truncated to int; on a 1080 by 1920 display that is 864 by 1056 pixels.
            int width = (int) (dm.widthPixels * 0.8);
            int height = (int) (dm.heightPixels * 0.55);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            final View view = holderInflater.inflate(R.layout.crosssale_direct_success_two, null);

            if (null != view) {
                dialog.setContentView(view, lp);
                ImageView closeBtn = view.findViewById(R.id.iv_cross_sale_direct_two_close);
                TextView proTitle1TV = view.findViewById(R.id.tv_cross_sale_direct_two_product_title_1);
                TextView proTitle2TV = view.findViewById(R.id.tv_cross_sale_direct_two_product_title_2);
                TextView proTitle3TV = view.findViewById(R.id.tv_cross_sale_direct_two_product_title_3);
                TextView origTV = view.findViewById(2131362698);

                // The title is split on the literal marker "{[" (both characters escaped for the
                // regex). Only an exact three-part result fills the three title views, so
                // "A{[B{[C" sets A, B and C, while a title with no marker or with a null value
                // leaves all three unset.
                String strTitles[] = data.title == null ? null : data.title.split("\\{\\[");
                if (strTitles != null && strTitles.length == 3) {
                    proTitle1TV.setText(strTitles[0]);
                    proTitle2TV.setText(strTitles[1]);
                    proTitle3TV.setText(strTitles[2]);
                }
                // The dialog can be cancelled with the back key; in this template the close icon
                // opens ruleHref through navigateTo and does not call dismiss.
                dialog.setCancelable(true);
                closeBtn.setClickable(true);
                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        navigateTo(data.ruleHref);
                    }
                });

                origTV.setText(data.desc);
                TextView bootTV = view.findViewById(R.id.tv_cross_sale_direct_two_boot);
                bootTV.setText(data.btnText);
                bootTV.setClickable(true);
                // Same order as template one, but href_h5 is the fallback. With hrefType "1" the
                // page pops to home before opening href or, if href is empty, href_h5. With any
                // other hrefType it opens href when set and href_h5 otherwise. If both are empty,
                // nothing is opened.
                bootTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (!TextUtils.isEmpty(data.trackName)) {
                            String strView = new StringBuilder().append(CT.Button.toString()).append("-").append(data.trackName).toString();
                            UniApi.getTracker().trackClick(pageName, null, strView, null);
                        }
                        if (!TextUtils.isEmpty(data.shareHref)) {
                            navigateTo(data.shareHref);
                        } else if ("1".equals(data.hrefType)) {
                            if (!TextUtils.isEmpty(data.href)) {
                                NavHelper.popToBack(activity, "home", new Bundle());
                                navigateTo(data.href);
                            } else if (!TextUtils.isEmpty(data.href_h5)) {
                                NavHelper.popToBack(activity, "home", new Bundle());
                                navigateTo(data.href_h5);
                            }
                        } else if (!TextUtils.isEmpty(data.href)) {
                            navigateTo(data.href);
                        } else {
                            navigateTo(data.href_h5);
                        }
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Opens links that start with "http", which covers https, through openPage, and sends anything
     * else through gotoPage with no transition animation. Null or empty links are ignored, so
     * callers can pass fields without checking them.
     */
    final void navigateTo(String strLink) {
        if (!TextUtils.isEmpty(strLink)) {
            if (strLink.startsWith("http")) {
                NavHelper.openPage(activity, strLink, null);
            } else {
                NavHelper.gotoPage(activity, strLink, null, NavHelper.Anim.none);
            }
        }
    }

    @Override
    public void onPaySuccessItemClick(String link, String name, String hrefType, String trackParams) {
        if (TextUtils.isEmpty(trackParams)) {
            trackParams = "";
        }
        // StringBuilder appends a null name as the text "null", so the label never fails to build.
        String strView = new StringBuilder().append(CT.Button.toString()).append("-").append(name).toString();
        UniApi.getTracker().trackClick(pageName, null, strView, TrackConvertUtils.queryToMap(false, trackParams));

        if ("1".equals(hrefType)) {
            if (!TextUtils.isEmpty(link)) {
                NavHelper.popToBack(activity, "home", new Bundle());
                navigateTo(link);
            }
        } else {
            navigateTo(link);
        }
    }

    /**
     * Wraps only the first model in a CrossSaleModelView and returns null when the activity is
     * null, the list is empty, or its first element is null.
     */
    public View buildCrossSaleModel(List<CrossSaleModel> models) {
        if (activity == null || CollectionUtils.isEmpty(models)) {
            return null;
        }
        CrossSaleModel m01 = models.get(0);
        if (m01 != null) {
            return new CrossSaleModelView(activity, m01, this);
        }
        return null;
    }

    /**
     * Parses source as a single CrossSaleCardInfo instead of a template payload and uses a looser
     * rule than buildCardView: the card view needs only subTitle1, not hrefTitle. The parse is not
     * inside a try, so malformed JSON reaches the caller as an exception.
     */
    public List<View> buildCradViewWithOne(String source, String pageName) {
        List<View> views = new ArrayList<View>();
        if (activity == null || TextUtils.isEmpty(source)) {
            return views;
        }
        CrossSaleCardInfo card = JSON.parseObject(source, CrossSaleCardInfo.class);
        if (card != null) {
            if (!TextUtils.isEmpty(card.title)) {
                PaySuccessLineView lineView = new PaySuccessLineView(activity);
                lineView.initializeData(card, this);
                lineView.notifyDataChanged();
                views.add(lineView);
            }
            if (!TextUtils.isEmpty(card.subTitle1)) {
                PaySuccessCardView cardView = new PaySuccessCardView(activity);
                cardView.initializeData(card, this);
                cardView.notifyDataChanged();
                views.add(cardView);
            }
        }
        return views;
    }

    /**
     * Gives the same result as buildCrossSaleModel for the same list: a view for the first model
     * only, null otherwise.
     */
    public View buildCrossSaleModelPaySuccView(List<CrossSaleModel> models) {
        if (activity == null || CollectionUtils.isEmpty(models)) {
            return null;
        }
        CrossSaleModel m01 = models.get(0);
        if (m01 != null) {
            return new CrossSaleModelView(activity, m01, this);
        }
        return null;
    }

    /**
     * Extracts crossSaleModels from the payload and delegates to buildCrossSaleModel, which
     * receives null after a parse failure and then returns null.
     */
    public View buildCrossSaleModelView(String source, String pageName) {
        if (activity == null || TextUtils.isEmpty(source)) {
            return null;
        }
        List<CrossSaleModel> m01s = null;
        try {
            CrossSaleTempData tempData = JSON.parseObject(source, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(pageName, true);
            if (crossSaleData != null) {
                m01s = crossSaleData.crossSaleModels;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return buildCrossSaleModel(m01s);
    }

    /**
     * All recommend entrances share one PayRecommendEntranceView, so the returned list holds zero
     * or one view.
     */
    public List<View> buildRecommendEntranceView(String source, String pageName) {
        List<View> views = new ArrayList<View>();
        if (activity == null || TextUtils.isEmpty(source)) {
            return views;
        }
        List<CrossSaleRecommendEntrance> recommendEntranceList = null;
        try {
            CrossSaleTempData tempData = JSON.parseObject(source, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(pageName, true);
            if (crossSaleData != null) {
                recommendEntranceList = crossSaleData.crossSaleRecommendEntrances;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        if (CollectionUtils.isNotEmpty(recommendEntranceList)) {
            PayRecommendEntranceView recommendEntranceView = new PayRecommendEntranceView(activity);
            recommendEntranceView.initializeData(recommendEntranceList, this);
            recommendEntranceView.notifyDataChanged();
            views.add(recommendEntranceView);
        }
        return views;
    }
}
