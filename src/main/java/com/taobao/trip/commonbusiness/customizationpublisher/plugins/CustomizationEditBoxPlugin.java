/*
 * Runs the post-text editor of a customizable publisher. It keeps a character counter, finds '#'
 * topics through the biz handler and opens tag selection when '#' is typed. A delete inside a
 * topic cuts the text back to that topic's start. The constructor adds the widget and scroll
 * handling, and bindData reads limits and preset text and attaches the text watcher. The watcher
 * feeds checkTopics or checkDeleteTopic and tells the data-changed listener whether the box holds
 * text.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationEditBoxWidget;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomizationEditBoxPlugin extends BasePlugin {

    /**
     * Matches ftp, http and https URLs while excluding the character range given in brackets, so
     * checkTopics can skip URL spans and their '#' characters are not read as topics.
     */
    public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";

    CustomizationEditBoxWidget mWidget;
    /**
     * Re-entrance guard: checkTopics and checkDeleteTopic set it to false around their own setText
     * calls, so the watcher's nested afterTextChanged does not rescan.
     */
    public boolean mCheckTag = true;

    /**
     * Topic strings found in the current text, ordered as the biz handler adds them;
     * checkDeleteTopic walks them from last to first.
     */
    public List<String> mTopics = new ArrayList<>();
    private boolean mIsDelete;
    /**
     * Snapshot of the text taken in beforeTextChanged, used to detect one-character deletes and to
     * locate topics before the delete.
     */
    public String previousText = "";
    public int minSymbolLimit;
    public int maxSymbolLimit;
    private NewIPublisherBiz mBizHandler;
    ViewGroup mRootView;
    public String defaultText;
    //滚动距离及是否已滚动到顶部
    int mEditScrollInstance;
    /**
     * Set true once the root has been scrolled by mEditScrollInstance, so the focus listener
     * scrolls only once and resetEditView undoes only a scroll that happened.
     */
    boolean mHasEditScrollTop;
    private String mPresetTag;

    /**
     * Maps a tag name to its id, filled only by insertTag2EditBox(TagBean) and read by
     * getPostTopics.
     */
    public HashMap<String, String> mTopicMap = new HashMap<String, String>();
    public List<CustomizationPublisherPostBean.TagBean> mPostTopics = new ArrayList<CustomizationPublisherPostBean.TagBean>();

    public CustomizationEditBoxPlugin(ViewGroup viewGroup, NewIPublisherBiz newIPublisherBiz) {
        this.mBizHandler = newIPublisherBiz;
        this.mRootView = viewGroup;
        mWidget = new CustomizationEditBoxWidget(mRootView.getContext());
        mWidget.mEtEditBox.setHintTextColor(Color.parseColor("#919499"));
        this.mRootView.addView(mWidget);

        // Treats the keyboard as shown when the visible frame ends more than a quarter of the
        // screen height above the bottom. With a height of 2000, a bottom of 1400 leaves 600 > 500
        // and nothing happens; a bottom of 1600 leaves 400, so the scroll is undone.
        mWidget.mEtEditBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取可视区域
                mRootView.getWindowVisibleDisplayFrame(r);
                float height = UIUtils.getScreenHeight(mRootView.getContext());
                if (height - r.bottom > height / 4) {
                } else {
                    resetEditView();
                }
            }
        });
        try {
            mWidget.mEtEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        if (mRootView != null && !mHasEditScrollTop) {
                            // The widget's top offset is stored so resetEditView can scroll back
                            // by exactly the same amount.
                            mEditScrollInstance = mWidget.getTop();
                            mRootView.scrollBy(0, mEditScrollInstance);
                            mHasEditScrollTop = true;
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 检查是否有话题
     */
    private void checkTopics(String text) {
        if (mCheckTag) {
            int index = 0;
            mCheckTag = false;
            mTopics.clear();
            SpannableString ss = SpannableString.valueOf(mWidget.mEtEditBox.getText().toString());
            if (!StringUtils.isEmpty(ss.toString())) {
                //处理网址带的#号
                final Pattern pattern = Pattern.compile(TAG_HTTP);
                Matcher matcher = pattern.matcher(ss.toString());
                while (matcher.find()) {
                    String temp = ss.toString().substring(index, matcher.start());
                    mBizHandler.checkTopic(mTopics, ss, temp, index);
                    index = matcher.end();
                }
                // Scans the tail after the last URL, or the whole text if no URL matched; text
                // must be as long as the widget's text for this substring to hold.
                String temp = ss.toString().substring(index, text.length());
                mBizHandler.checkTopic(mTopics, ss, temp, index);
            }
            // setText moves the cursor, so its position is saved and restored after the spans are
            // applied.
            int cursorIndex = mWidget.mEtEditBox.getSelectionStart();
            mWidget.mEtEditBox.setText(ss);
            mWidget.mEtEditBox.setSelection(cursorIndex);
            mCheckTag = true;
        }
    }

    /**
     * 删除时若光标位于话题中，删除该话题及其后内容
     */
    private void checkDeleteTopic() {
        try {
            if (!TextUtils.isEmpty(previousText)) {
                // Each topic is searched backward from the previous match, so earlier topics are
                // found before later ones. When a search fails, the bound is restored so the next
                // topic still searches from the last good position.
                int cursorIndex = mWidget.mEtEditBox.getSelectionStart();
                int topicIndex = cursorIndex;
                for (int i = mTopics.size() - 1; i >= 0; i--) {
                    int searchBound = topicIndex;
                    topicIndex = previousText.lastIndexOf(mTopics.get(i), topicIndex);
                    if (topicIndex != -1) {
                        // Acts only when the cursor is strictly inside a topic. For previousText
                        // "hi #trip x" with "#trip" at 3 and cursor 6, 6 > 3 and 6 < 8, so the
                        // text becomes "hi " and the cursor goes to 3.
                        if (cursorIndex != 0 && cursorIndex > topicIndex
                                && cursorIndex < mTopics.get(i).length() + topicIndex) {
                            String text = previousText;
                            mCheckTag = false;
                            mWidget.mEtEditBox.setText(text.substring(0, topicIndex));
                            mTopics.remove(i);
                            mWidget.mEtEditBox.setSelection(topicIndex);
                            mCheckTag = true;
                            // The watcher's own scan was suppressed by mCheckTag, so topics are
                            // recomputed once here on the truncated text.
                            checkTopics(mWidget.mEtEditBox.getText().toString());
                            return;
                        }
                    } else {
                        topicIndex = searchBound;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric values, so
            // missing limits fall back to 0 and 2000.
            minSymbolLimit = Integer.valueOf(componentsBean.getMin());
        } catch (NumberFormatException e) {
            minSymbolLimit = 0;
        }
        try {
            maxSymbolLimit = Integer.valueOf(componentsBean.getMax());
        } catch (NumberFormatException e) {
            maxSymbolLimit = 2000;
        }
        mWidget.mLimitMaxCount.setText(String.valueOf(maxSymbolLimit));
        // The watcher is attached here, so any setText from bindData onward runs topic detection
        // and listener callbacks.
        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String realText = s.toString();
                mWidget.mLimitCount.setText(String.valueOf(realText.length()));
                // The counter shows the untrimmed length and changes color only once it exceeds
                // maxSymbolLimit; equal to the limit keeps the normal color.
                if (realText.length() > maxSymbolLimit)
                    mWidget.mLimitCount.setTextColor(Color.parseColor("#ff0000"));
                else
                    mWidget.mLimitCount.setTextColor(Color.parseColor("#919499"));

                // A length drop of exactly one character is treated as a delete. The '#' check is
                // skipped, and afterTextChanged runs checkDeleteTopic instead of checkTopics.
                if (previousText.length() - s.length() == 1) {
                    //用于区分是删除还是输入
                    mIsDelete = true;
                    return;
                }
                // Takes everything from the change start to the end, so tag selection opens only
                // when that whole tail is exactly "#", such as typing '#' at the end.
                String inputText = s.subSequence(start, s.length()).toString();
                if ("#".equals(inputText)) {
                    mBizHandler.goToSelectTag();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mIsDelete) {
                    mIsDelete = false;
                    CustomizationEditBoxPlugin.this.checkDeleteTopic();
                } else {
                    checkTopics(editable.toString());
                }
                // The listener hears onGetUserData for any non-empty text, even whitespace, and
                // onDataBeDeleted only when the box is empty.
                if (mDataChangedListener != null) {
                    if (!TextUtils.isEmpty(mWidget.mEtEditBox.getText())) {
                        mDataChangedListener.onGetUserData();
                    } else {
                        mDataChangedListener.onDataBeDeleted();
                    }
                }
            }
        });
        mWidget.mEtEditBox.setHint(componentsBean.getPlaceholder());
        if (null != componentsBean.getValue()) {
            try {
                String text = (String) componentsBean.getValue().get("content");
                // Preset content goes through the watcher, so topics in it are detected right
                // away.
                mWidget.mEtEditBox.setText(text);
            } catch (Exception e) {
                UniApi.c().w("CustomizationEditBoxPlugin bindData error", e);
            }
        }
        if (null != componentsBean.getEditable() && componentsBean.getEditable().equals("false")) {
            mWidget.mEtEditBox.setFocusable(false);
        }
        mWidget.mTopicContainer.setVisibility(View.GONE);
        mWidget.mLimitCountll.setVisibility(View.VISIBLE);
        // Applies a tag given earlier to setPresetTag at the cursor. Setting it after bindData has
        // no effect here, and an empty tag is ignored.
        insertTag2EditBox(mPresetTag);
    }

    public boolean checkContentLength() {
        String content = mWidget.mEtEditBox.getText().toString().trim();
        // Checks only the upper bound on trimmed text; empty content passes.
        if (TextUtils.isEmpty(content) ? true : content.length() <= maxSymbolLimit) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkDataReady() {
        String content = mWidget.mEtEditBox.getText().toString().trim();
        // Empty trimmed content is never ready; otherwise min and max are both inclusive.
        return TextUtils.isEmpty(content) ? false : (minSymbolLimit <= content.length() && content.length() <= maxSymbolLimit);
    }

    @Override
    public String dataNoReadyReason() {
        String content = mWidget.mEtEditBox.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return "内容不能为空";
        }

        if (content.length() < minSymbolLimit) {
            return "内容至少需要" + minSymbolLimit + "个字哦";
        }

        if (content.length() > maxSymbolLimit) {
            return "文字长度太长，最多为" + maxSymbolLimit + "个字哦";
        }
        return super.dataNoReadyReason();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    private OnDataChangedListener mDataChangedListener;

    /**
     * Puts the tag in front of the content and wraps it in '#' unless it already starts with one:
     * "beach" with "hello" gives "#beach#hello". The content may be defaultText.
     */
    public String getMergedString(String tagContentFromSelectPicBiz) {
        String contentString = getTextContent();
        if (TextUtils.isEmpty(tagContentFromSelectPicBiz)) {
            return contentString;
        }
        StringBuilder sb = new StringBuilder();
        if (!tagContentFromSelectPicBiz.startsWith("#")) {
            sb.append("#").append(tagContentFromSelectPicBiz).append("#");
        } else {
            sb.append(tagContentFromSelectPicBiz);
        }
        if (!TextUtils.isEmpty(contentString)) {
            sb.append(contentString);
        }
        return sb.toString();
    }

    public List<CustomizationPublisherPostBean.TagBean> getPostTopics() {
        // The same list instance is cleared and refilled on each call, so earlier return values
        // change as well.
        mPostTopics.clear();
        for (String tagString : mTopics) {
            CustomizationPublisherPostBean.TagBean tagBean = new CustomizationPublisherPostBean.TagBean();
            // Drops the first character (the leading '#') after trimming. A topic of one character
            // or less still adds a TagBean with no name or id.
            if (tagString.trim().length() > 1) {
                tagBean.tagName = tagString.trim().substring(1);
                if (mTopicMap.containsKey(tagBean.tagName)) {
                    tagBean.tagId = mTopicMap.get(tagBean.tagName);
                }
            }
            mPostTopics.add(tagBean);

        }
        return mPostTopics;
    }

    public String getTextContent() {
        // Blank or whitespace-only input returns defaultText instead of the typed text.
        return (mWidget.mEtEditBox.getText().toString() == null || TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) ? defaultText : mWidget.mEtEditBox.getText().toString();
    }

    public void insertTag2EditBox(CustomizationPublisherPostBean.TagBean tagBean) {
        // The text is inserted before the name-to-id entry is stored; the entry is stored even
        // when the name is empty and nothing is inserted.
        insertTag2EditBox(tagBean.tagName);
        mTopicMap.put(tagBean.tagName, tagBean.tagId);
    }

    public void insertTag2EditBox(String content) {
        if (mWidget.mEtEditBox != null && !TextUtils.isEmpty(content)) {
            int cursorIndex = mWidget.mEtEditBox.getSelectionStart();
            StringBuilder sb = new StringBuilder(mWidget.mEtEditBox.getText().toString());
            // A trailing space is added when missing, ending the topic. Inserting "#sea" at cursor
            // 4 adds "#sea " and moves the cursor to 9.
            if (!content.endsWith(" ")) {
                sb.insert(cursorIndex, content += " ");
            } else {
                sb.insert(cursorIndex, content);
            }
            mWidget.mEtEditBox.setText(sb);
            mWidget.mEtEditBox.setSelection(cursorIndex + content.length());
            // The watcher has already scanned on setText; this scan runs again after the cursor is
            // placed.
            checkTopics(sb.toString());
        }
    }

    public boolean isTouchEditBox(int viewX, int viewY) {
        Rect rect2 = new Rect();
        // Uses the box's visible rectangle in screen coordinates, so viewX and viewY must be
        // screen coordinates too.
        mWidget.mEtEditBox.getGlobalVisibleRect(rect2);
        return rect2.contains(viewX, viewY);
    }

    public void resetEditView() {
        if (mRootView != null && mHasEditScrollTop) {
            // Scrolls back by the stored amount and clears focus, so the next focus scrolls again.
            mRootView.scrollBy(0, -mEditScrollInstance);
            mWidget.mEtEditBox.clearFocus();
            mHasEditScrollTop = false;
        }
    }

    public void setPresetTag(String tag) {
        mPresetTag = tag;
    }
}
