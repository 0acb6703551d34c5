/*
 * Acts as a process-wide singleton that decides whether to add the floating feedback tab to an
 * activity, and keeps its state from page to page. show needs a logged-in user. It asks the
 * network once whether the user is on the allow list and calls show again for the last activity
 * when the answer is yes. It then reads remote config for the jump URL, ignore list, title,
 * drag-to-close and start position, and adds a new PopFeedBackView to the window. removeIfNeed
 * copies the view's Y and closed flag back before removing it. The click handler, screenshot
 * listener and upload callback use the package-private fields mSpm, mPageUrl, mJumpUrl, mUIHelper
 * and mClickStartTime.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.popfeedback.net.PopFeedbackNet;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class PopFeedback {
    private static PopFeedback instance;
    private static final String TAG = "FeedBackDisplay";
    PopFeedBackView mFeedbackView;

    /**
     * Set when the tab is clicked; PopFeedbackUploadCallback uses it to work out the time from
     * click to jump.
     */
    Long mClickStartTime;
    UIHelper mUIHelper;
    String mSpm;
    String mPageUrl;
    String mJumpUrl;
    private  final String DEFAULT_JUMP_URL ="https://market.m.shop.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html";
    private  final String DEFAULT_IGNORE_CONFIG ="[{\"type\":1,\"value\":\"https://market.wapa.shop.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html\"},{\"type\":0,\"value\":\"181.9476855\"},{\"type\":0,\"value\":\"181.9406239\"},{\"type\":0,\"value\":\"181.13324987\"},{\"type\":0,\"value\":\"181.8950250\"},{\"type\":0,\"value\":\"181.8127507\"},{\"type\":0,\"value\":\"181.12075160\"},{\"type\":0,\"value\":\"181.8844147\"}]";

    private int[] mLocations = new int[2];
    /**
     * True until the allow-list request is sent; set back to true while no user id exists, so a
     * later login triggers a new request.
     */
    private boolean mIsFirstEnter = true;
    /**
     * Passed as needAnimate, so only the first tab shown plays the delayed slide; removeIfNeed
     * clears it.
     */
    private boolean mFirstShowPopFeeback  = true;
    private boolean mUserClosedFeedback = false;
    /**
     * -1 means no position yet; show then computes one from enter_position.
     */
    private int mPopFeedbackViewY = -1;
    private boolean mIsWhiteUserAccount = false;
    private Bitmap mapScreenShot;
    private String mIgnorePageConfig;
    /**
     * Weak, so a pending network callback does not keep a closed activity alive.
     */
    private WeakReference<Activity> mLastActivity;
    private Bundle mLastBundle;

    private static final String ZENVELIX_SEARCH_RESULT_FEED_BACK_JUMP_URL = "https://market.m.shop.example/app/trip/rx-new-feedback-search/pages/home";

    private PopFeedback(){

    }

    public static PopFeedback getInstance(){
        if(instance == null){
            instance = new PopFeedback();
        }
        return instance;
    }
    /**
     * Saves the view's position and closed state into the singleton, then removes the view.
     */
    public void removeIfNeed(){
        if(mFeedbackView!=null){
            mPopFeedbackViewY = mFeedbackView.getYOffset();
            mFirstShowPopFeeback = false;
            mUserClosedFeedback = mFeedbackView.isUserColsed();
            mFeedbackView.removeMe();
            mFeedbackView = null;
        }
    }

    public void show(final Activity activity,String spm,Bundle bundle) {
        if(activity == null)
            return;
        if(bundle == null)
            return;

        mUIHelper = new UIHelper(activity);
        mSpm = spm;
        // Kept so the network callback can run show again with the same arguments.
        mLastActivity = new WeakReference<>(activity);
        mLastBundle = bundle;

       // page_url is preferred, and url is used when it is empty.
       mPageUrl = bundle.getString("page_url");
        if(TextUtils.isEmpty(mPageUrl)){
            mPageUrl = bundle.getString("url");
        }

        // Without a user id, the state is reset so the next show after login asks the network
        // again.
        if(TextUtils.isEmpty(PopFeedbackUtil.doGetUserId())){
            mIsFirstEnter = true;
            mIsWhiteUserAccount = false;
            return;
        }


        if("181.11187363.0.0".equals(spm))
            return;

        // The request is sent only once. This call goes on and returns at the allow-list check
        // until the callback sets the flag and calls show again.
        if(mIsFirstEnter){
            UniApi.getLogger().d(TAG,"第一次进入，请求网络");
            mIsFirstEnter = false;
            PopFeedbackNet.request(StaticContext.getContext(), new PopFeedbackNet.FeedbackRequestCallback() {
                @Override
                public void onFinish(FusionMessage response) {
                    if(response != null &&  response.getResponseData() instanceof PopFeedbackNet.PopFeedbackData){
                        PopFeedbackNet.PopFeedbackData responseData = (PopFeedbackNet.PopFeedbackData) response.getResponseData();
                        // Only a model that is exactly the string "true" turns the tab on.
                        if("true".equals(responseData.model)){
                            mIsWhiteUserAccount = true;
                            Activity lastActivity = mLastActivity != null ? mLastActivity.get() : null;
                            if(lastActivity != null && !lastActivity.isFinishing()){
                                show(lastActivity,mSpm,mLastBundle);
                            }
                            UniApi.getLogger().d(TAG,"mtop请求为白名单用户");
                        }
                    }
                }

                @Override
                public void onFailed(FusionMessage response) {
                    // mIsFirstEnter stays false here, so no retry happens until the user id
                    // becomes empty.
                    mIsWhiteUserAccount = false;
                }

            });
        }

        if(!mIsWhiteUserAccount){
            return;
        }

        mJumpUrl  = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "jump_url", DEFAULT_JUMP_URL);
        mIgnorePageConfig  = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "black_list", DEFAULT_IGNORE_CONFIG);

        // The helper gets the ignore list before either match below runs.
        mIgnorePageHepler.setPopFeedbackPageData(mIgnorePageConfig);



        String feedbackTitle  = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "feedback_title", "问题反馈");

        String enable_allow_dismiss = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "enable_allow_dismiss", "0");
        // Only the value "1" enables drag-to-close.
        boolean isAllowDismiss = enable_allow_dismiss.equals("1");

        int  enterPosition = UniApi.getConfigCenter().getInt("zenvelix_entire_feedback_config","enter_position",80);

        // The spm's A.B part is checked first, and the page URL only if that did not match.
        boolean isHitBalckList = false;
        if(!TextUtils.isEmpty(mIgnorePageConfig)){
            String mSpmAB = PopFeedbackUtil.getSpmAB(mSpm);
            if(!TextUtils.isEmpty(mSpmAB)){
                isHitBalckList = mIgnorePageHepler.matchSpmAB(mSpmAB);
            }

            if(!isHitBalckList && !TextUtils.isEmpty(mPageUrl)){
                isHitBalckList = mIgnorePageHepler.matchPageUrl(mPageUrl);
            }
        }


        if(isHitBalckList){
            UniApi.getLogger().d(TAG,"黑名单页面，hide feedback ");
            return;
        }

        if(mPopFeedbackViewY == -1){
            // Example: enter_position 80, real height 2340 and 84dp = 252px give 0.8 × 2088 =
            // 1670.4, stored as 1670. Later pages use the Y that removeIfNeed carried over.
            mPopFeedbackViewY = (int) (enterPosition/ 100f * (ScreenUtils.getScreenRealHeight(activity) - ScreenUtils.dpToPx(activity,84)));
        }

        // Once the user drags the tab closed, it stays hidden for the life of the singleton.
        if(mUserClosedFeedback){
            UniApi.getLogger().d(TAG,"主动关闭反馈入口");
            return;
        }

        if(mapScreenShot!=null && !mapScreenShot.isRecycled()){
            mapScreenShot.recycle();
            mapScreenShot = null ;
        }

        final PopFeedBackView pFeedbackView = new PopFeedBackView(activity,mFirstShowPopFeeback,mPopFeedbackViewY,isAllowDismiss);

        int width = ScreenUtils.dpToPx(activity,107);
        int height = ScreenUtils.dpToPx(activity,42);

        pFeedbackView.setContentText(feedbackTitle);
        pFeedbackView.setPopFeedbackClickListener(new PopFeedbackClickHandler(this, activity));

        // A 107×42dp view is added on top of the activity's content.
        activity.getWindow().addContentView(pFeedbackView,new ViewGroup.LayoutParams(width,height));

        // The old view is removed after the new one is added, so only the latest is tracked.
        if(mFeedbackView!=null){
            mFeedbackView.removeMe();
            mFeedbackView = null;
        }
        mFeedbackView = pFeedbackView;
        UniApi.getUserTracker().trackExposure("181.14401711.floatfeedback.d0","Page_FloatFeedback","floatfeedback",null);

    }


    /**
     * Returns the page spm from a BaseActivity, or from the current fragment of a
     * TripBaseActivity; in any other case, or when the fragment or its spm is null, it returns an
     * empty string.
     */
    String getSpmCnt(Activity activity) {
        String spmCnt = "";
        if (activity instanceof BaseActivity) {
            spmCnt = ((BaseActivity) activity).getPageSpmCnt();
        }else if(activity instanceof TripBaseActivity ){
            TripBaseActivity tripBaseActivity = (TripBaseActivity) activity;
            TripBaseFragment currentFragment = tripBaseActivity.getCurrentFragment();
            if(currentFragment!=null && currentFragment.getSpmCnt()!=null){
                spmCnt = currentFragment.getSpmCnt();
            }
        }
        return  spmCnt;
    }

    /**
     * These two spms make the click handler switch to the search feedback page.
     */
    boolean isSearchResultSpm(String spm) {
        return "181.8947139.0.0".equals(spm) || "181.7871893.0.0".equals(spm);
    }

    /** Saves the screenshot to a file and uploads it; the upload callback opens the feedback page. */
    void uploadScreenShot(Activity activity, Bitmap bitmap) {
        // An empty path means nothing is uploaded and no page opens.
        String imagePath = ScreenShotUtils.saveBitmap(activity, bitmap);
        if (!TextUtils.isEmpty(imagePath)) {
            PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(activity.getApplicationContext());
            photoUploadHelper.setOnUploadPhotoCallback(new PopFeedbackUploadCallback(this, imagePath, activity));
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(imagePath);
            photoUploadHelper.startUploadFile(photoModel);
        }
    }

    private PopFeedbackIgnorePageHepler mIgnorePageHepler = new PopFeedbackIgnorePageHepler();


}
