/*
 * Runs a chat-style input bar that switches between a collapsed and an expanded layout, between
 * typed and voice input, and between an idle state and a "responding" state where a stop button
 * replaces the send button. In text mode the EditText can hold three parts: a dark prefix hint
 * added by the host, the user's own input, and a grey keyboard hint placed into the text itself.
 * mPrefixHint and mUserInput hold these parts, and refreshEditTextContent rebuilds the text from
 * them, with mIsSettingText keeping the TextWatcher from reacting to that rebuild. In voice mode a
 * long press on the input container starts VoiceRecognitionManager, dragging past a threshold arms
 * cancel, and release either stops or cancels. Sends, stops, input changes, height changes and
 * voice start are reported through the listener interfaces.
 */
package com.taobao.trip.commonbusiness.aiask;

import static com.taobao.trip.fliggydinamicx.utils.UnitUtils.px2adapterPx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.manager.VoiceRecognitionManager;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

/**
 * AIAsk输入框界面
 */
public class AIAskInputView extends LinearLayout {
    public static int REQUEST_CODE_FROM_CAMERA_PAGE = 1001;
    /**
     * Middle segment of every tracking spm built here, which is always spmAB + spmC + a suffix;
     * with spmAB empty, the send click reports "ai_ask_input.send".
     */
    private static String spmC = "ai_ask_input.";
    /**
     * Duration passed to every AnimationUtils call in refreshExpandStatus, for both the slide and
     * the height animations.
     */
    public static int ANIMATION_DURATION = 200;
    /**
     * Default EditText hint, set in the constructor and restored by setEditTextHint(false).
     */
    private static String PLACE_HOLDER_TEXT = "有什么旅行问题问问我吧";
    /**
     * Unlike a normal hint, this text is inserted into the EditText content by
     * refreshEditTextContent, so getInputText, the send click and handleTextChange all strip it
     * before using the text.
     */
    static String KEYBOARD_HINT_TEXT = "请输入更多信息，我可以更好地推荐";
    static String TAG = "AIAskInputView";
    Context mContext;//绑定的上下文
    EditText mEditText;//输入框
    FrameLayout mInputViewContainer;//输入框容器
    LinearLayout mInputCountContainer;//输入框中字数提示容器
    LinearLayout mSendButtonContainer;//发送按钮容器
    LinearLayout mStopButtonContainer;//停止按钮容器（回答状态）
    LinearLayout mInputVoiceContainer;//语音输入
    private FrameLayout mVoiceButtonContainer;//语音按钮容器
    private TextView mClearButtonTextView;//清除输入框按钮
    private TextView mInputVoiceText;//输入框（语音状态）
    private TextView mInputVoiceTips;//语音提示
    private TextView mInputVoiceCancelTips;//语音取消提示
    private ZenvelixImageView mInputShiftVoiceButton;//键盘切语音按钮
    private ZenvelixImageView mInputShiftTextButton;//语音切键盘按钮
    private ZenvelixImageView mCameraButton;//拍照按钮
    private TextView mPlaceHolderTextView;//输入框占位文本
    TextView mInputCountTextView;//输入框字数提示文本
    VoiceAnimationView mVoiceAnimationView;//语音动画
    OnInputChangeListener mInputChangeListener;//输入框输入监听
    OnMessageActionListener mMessageActionListener;//消息动作监听
    OnVoiceRecognitionListener mVoiceRecognitionListener;//语音识别监听
    /**
     * Changed only in refreshExpandStatus; it selects paddings, slide directions, backgrounds and
     * whether the send button shows.
     */
    boolean mIsExpand = false;//是否处于展开（输入）状态
    /**
     * Set only through setResponseStatus; while true, sends are dropped, input-change callbacks
     * are muted and voice press gestures are ignored.
     */
    boolean mIsResponsing = false;//是否处于回答状态
    /**
     * Set only through refreshInputStatus; long-press and drag callbacks act only when this is
     * false, and a plain tap acts only when it is true.
     */
    boolean mIsTextInput = true;//是否处于文本输入状态
    private boolean mShowCameraButton = false;//是否显示拍照按钮
    /**
     * True while the grey keyboard hint is part of the text; the accessibility delegate then keeps
     * the cursor out of it.
     */
    boolean mShowKeyboardHint = false;//是否显示输入框提示
    /**
     * Running total of the negated vertical drag deltas during one voice press; reset to 0 when
     * the press ends.
     */
    float mDragDistance = 0;//拖动距离
    /**
     * Decides on release whether recognition is cancelled or stopped; changed only by
     * updateVoiceCancelState.
     */
    boolean mLongPressToCancel = false;//长按拖动时是否为取消状态
    /**
     * Text added through addPrefixHint and shown in front of the user's input; cleared by clear,
     * send, or any edit after which the text no longer starts with it.
     */
    String mPrefixHint = "";
    /**
     * The part typed after the prefix, with the keyboard hint removed; when there is no prefix it
     * mirrors the whole EditText text.
     */
    String mUserInput = "";
    /**
     * Turns touches on the input container into long-press, drag, release and click callbacks.
     */
    private LongPressAndDragDetector detector;
    OnHeightChangeListener mHeightChangeListener;
    private String spmAB = "";
    /**
     * Chooses between the camera and the normal colour scheme and backgrounds.
     */
    AiAskInputBiz mInputBiz = AiAskInputBiz.NORMAL;
    /**
     * True only while refreshEditTextContent replaces the text, so the watcher skips
     * handleTextChange and does not recurse into another rebuild.
     */
    boolean mIsSettingText = false;

    public AIAskInputView(Context context) {
        this(context, null);
    }

    public AIAskInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so the findViewById calls that follow resolve
     * the inflated children on this view.
     */
    public AIAskInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ai_ask_input_view_layout, this, true);
        mEditText = findViewById(R.id.ai_ask_input_view_edit_text);
        mEditText.setHint(PLACE_HOLDER_TEXT);
        mInputViewContainer = findViewById(R.id.ai_ask_input_view_input_view_container);
        mInputCountContainer = findViewById(R.id.ai_ask_input_view_input_count_container);
        mSendButtonContainer = findViewById(R.id.ai_ask_input_view_send_button_container);
        mStopButtonContainer = findViewById(R.id.ai_ask_input_view_stop_button_container);
        mInputVoiceContainer = findViewById(R.id.ai_ask_input_view_input_voice_container);
        mVoiceButtonContainer = findViewById(R.id.ai_ask_input_view_input_voice_button_container);
        mPlaceHolderTextView = findViewById(R.id.ai_ask_input_view_edit_place_holder);
        mInputCountTextView = findViewById(R.id.ai_ask_input_view_input_count);
        mClearButtonTextView = findViewById(R.id.ai_ask_input_view_clear_button);
        mInputVoiceText = findViewById(R.id.ai_ask_input_view_voice_text);
        mInputVoiceTips = findViewById(R.id.ai_ask_input_view_voice_tips);
        mInputVoiceCancelTips = findViewById(R.id.ai_ask_input_view_voice_cancel_tips);
        mInputShiftVoiceButton = findViewById(R.id.ai_ask_input_view_shift_to_voice);
        mInputShiftTextButton = findViewById(R.id.ai_ask_input_view_shift_to_key);
        mCameraButton = findViewById(R.id.ai_ask_input_view_camera_button);
        // mShowCameraButton is false at construction, so the camera button always starts GONE
        // until setCameraButtonVisible(true).
        mCameraButton.setVisibility(mShowCameraButton ? VISIBLE : GONE);
        mVoiceAnimationView = findViewById(R.id.ai_ask_input_view_ripple_animation);

        // Must run after the lookups above, because it edits the layout params of the views they
        // return.
        adjustButtonSizes();
        //确保EditText的内容在用户修改时能正确更新
        mEditText.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before a user edit; it is not updated during a programmatic
            // rebuild, so it keeps the last user-visible text.
            private String beforeText = "";
            private int cursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mIsSettingText) {
                    beforeText = s.toString();
                }
                // The cursor is recorded before every change, programmatic ones included, and
                // handleTextChange uses it to place the cursor again.
                cursorPosition = mEditText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // handleTextChange only runs for user edits, and only when a prefix is present.
                if (!mIsSettingText && !TextUtils.isEmpty(mPrefixHint)) {
                    handleTextChange(s, beforeText, cursorPosition);
                }
                // Checked after handleTextChange, so when that call has just dropped the prefix,
                // mUserInput is replaced here by the raw text.
                if (TextUtils.isEmpty(mPrefixHint)) {
                    mUserInput = s == null ? "" : s.toString();
                }
                // The length excludes the grey keyboard hint; with prefix "Tokyo" and the hint
                // shown it is 5.
                int length = getInputLength();
                mInputCountTextView.setText(String.valueOf(length));
                int color = 0xFF0F131A;
                // The count gets a different colour once it reaches 500; below that, camera mode
                // uses white and normal mode the default dark colour.
                if (length >= 500) {
                    color = 0xFFFF3333;
                } else if (mInputBiz == AiAskInputBiz.CAMERA) {
                    color = 0xFFFFFFFF;
                }
                mInputCountTextView.setTextColor(color);
                if (length > 0) {
                    mInputCountContainer.setVisibility(VISIBLE);
                    // Fires on every change that leaves text in the box, so this exposure is sent
                    // once per keystroke.
                    trackInputExposure("clear");
                    mSendButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_green_circle);
                } else {
                    mInputCountContainer.setVisibility(GONE);
                    mSendButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_grey_circle);
                }
                // While an answer is in progress the host is not told about input changes.
                if (mInputChangeListener != null && !mIsResponsing) {
                    mInputChangeListener.onInputChange(s.toString());
                }
            }

            // Splits the edited text back into prefix and user input, then rebuilds the text when
            // the edit touched the hint area. Example: prefix "Tokyo", before text "Tokyo"+hint,
            // cursor 5, the user types "a": the new text starts with the prefix, so mUserInput
            // becomes "a". The rebuild gives "Tokyoa" with the cursor at 6, and no later cursor
            // call runs because 5 is not inside the prefix. If backspace instead gives
            // "Toky"+hint, the prefix is dropped, mUserInput becomes "Toky", and the cursor goes
            // to 5-1=4.
            private void handleTextChange(Editable s, String beforeText, int cursorPosition) {
                String newText = s.toString();
                String finalBeforeText = beforeText;
                int finalCursorPosition = cursorPosition;
                UniApi.getLogger().d(TAG, "handleTextChange: newText = " + newText + ", oldText = " + finalBeforeText
                        + ", cursorPosition = " + finalCursorPosition);
                int diff = Math.abs(newText.length() - finalBeforeText.length());
                boolean isAddingOperation = newText.length() > finalBeforeText.length();//是否是新增
                // True when the edit started from "prefix + grey hint", that is, the first
                // keystroke after a rebuild, or when the text has shrunk to exactly the prefix.
                boolean isDeletingHint = finalBeforeText.equals(mPrefixHint + KEYBOARD_HINT_TEXT) || newText.equals(mPrefixHint);//是否点击删除了输入框默认文本
                if (newText.startsWith(mPrefixHint)) {
                    // Math.min keeps the substring start within bounds, and every copy of the
                    // keyboard hint is removed from the user part.
                    mUserInput = newText.substring(Math.min(newText.length(), mPrefixHint.length())).replace(KEYBOARD_HINT_TEXT, "");
                } else {
                    // Once the text no longer begins with the prefix, the prefix is dropped, and
                    // everything typed becomes user input.
                    mPrefixHint = "";
                    mUserInput = newText.replace(KEYBOARD_HINT_TEXT, "");
                }
                if (isDeletingHint) {
                    refreshEditTextContent();
                    // The default assumes one character was deleted left of the cursor; for an
                    // insertion the cursor moves right by the number of added characters.
                    int cursorPos = finalCursorPosition - 1;
                    if (isAddingOperation) {
                        cursorPos = finalCursorPosition + diff;
                    }
                    // The cursor is only restored when the saved position lay strictly inside the
                    // prefix, or when the prefix was dropped; otherwise the placement from
                    // refreshEditTextContent stands.
                    if (finalCursorPosition > 0 && finalCursorPosition < mPrefixHint.length()) {
                        setEditCursorPosition(cursorPos);
                    }
                    if (TextUtils.isEmpty(mPrefixHint)) {
                        setEditCursorPosition(cursorPos);
                    }
                }
            }
        });

        //输入框焦点改变监听
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus always expands the bar; losing focus collapses it only when the text,
                // without the keyboard hint, is empty.
                if (hasFocus) {
                    refreshExpandStatus(true);
                } else {
                    if (getInputText().isEmpty()) {
                        refreshExpandStatus(false);
                    }
                }
            }
        });
        //文本选择变化时，光标不能移到占位提示中
        mEditText.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                // 8192 is AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED, so only selection
                // moves are handled.
                if (eventType != 8192) {
                    return;
                }
                // While the grey hint is inside the text, the cursor is clamped to the end of the
                // prefix; with prefix length 5, a tap at 9 moves it to 5.
                if (mShowKeyboardHint && !TextUtils.isEmpty(mPrefixHint)) {
                    int currentSelectionStart = mEditText.getSelectionStart();
                    setEditCursorPosition(Math.min(mPrefixHint.length(), currentSelectionStart));
                }
            }
        });

        //点击清除按钮清空输入框
        mClearButtonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "clear", null,
                        spmAB + spmC + "clear");
                // The fields are cleared before setText, so the watcher sees no prefix and copies
                // the empty text into mUserInput.
                mPrefixHint = "";
                mUserInput = "";
                mEditText.setText("");
            }
        });
        //点击语音切换按钮切换到语音输入状态
        mInputShiftVoiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "to_voice", null,
                        spmAB + spmC + "to_voice");
                refreshInputStatus(false);
            }
        });
        //点击键盘切换按钮切换到键盘输入状态
        mInputShiftTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "to_keyboard", null,
                        spmAB + spmC + "to_keyboard");
                refreshInputStatus(true);
            }
        });
        //长按输入框,松开/拖动松开(语音输入时)
        detector = new LongPressAndDragDetector(mInputViewContainer);
        detector.setOnLongPressListener(new LongPressAndDragDetector.OnLongPressListener() {

            @Override
            public void onLongPress(View view, MotionEvent event) {
                // Long press is only meaningful in voice mode; while responding, the user gets a
                // toast and recognition is not started.
                if (mIsTextInput) {
                    return;
                }
                if (mIsResponsing) {
                    UIHelper.showToast(mContext, "正在回答问题，稍后再说吧", Toast.LENGTH_SHORT);
                    return;
                }
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "hold_voice", null,
                        spmAB + spmC + "hold_voice");
                // The voice panel replaces the input container and the ripple starts before
                // recognition is requested.
                mInputVoiceContainer.setVisibility(VISIBLE);
                trackInputExposure("hold_voice");
                mInputViewContainer.setVisibility(GONE);
                mVoiceAnimationView.startAnimation();
                VoiceRecognitionManager.getInstance().startRecognition(mContext, new VoiceNlsLisener() {
                    @Override
                    public void onRecognizingResult(int code, VoiceNlsLisener.RecognizedResult recognizedResult) {
                        // Only code 0 with a non-empty result is sent, through sendMessage; the
                        // listed negative codes show a retry toast, and any other code is ignored.
                        switch (code) {
                            case 0:
                                if (TextUtils.isEmpty(recognizedResult.result)) {
                                    UIHelper.showToast(mContext, "语音识别失败，请重试", Toast.LENGTH_SHORT);
                                    return;
                                }
                                sendMessage(recognizedResult.result);
                                break;
                            case -11:
                            case -4:
                            case -3:
                            case -2:
                            case -1:
                                UIHelper.showToast(mContext, "语音识别失败，请重试", Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }, new VoiceStageListener() {
                    @Override
                    public void onVoiceVolume(int volume) {
                        // The reported volume drives the ripple animation speed.
                        mVoiceAnimationView.setAnimationSpeed(volume);
                    }
                });
                // The host is notified after startRecognition has been called.
                if (mVoiceRecognitionListener != null) {
                    mVoiceRecognitionListener.onVoiceRecognitionStart();
                }

            }

            @Override
            public void onLongPressDrag(View view, MotionEvent event, float distanceX, float distanceY) {
                if (mIsTextInput || mIsResponsing) {
                    return;
                }
                // Subtracting each distanceY adds up the opposite of the reported vertical deltas,
                // which updateVoiceCancelState compares against its threshold.
                mDragDistance -= distanceY;
                updateVoiceCancelState();
            }

            @Override
            public void onLongPressEnd(View view, MotionEvent event) {
                if (mIsTextInput || mIsResponsing) {
                    return;
                }
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "release_voice", null,
                        spmAB + spmC + "release_voice");
                // The cancel state armed by dragging decides whether the recognition is discarded
                // or stopped so it can deliver its result.
                if (mLongPressToCancel) {
                    VoiceRecognitionManager.getInstance().cancelRecognition();
                } else {
                    VoiceRecognitionManager.getInstance().stopRecognition();
                }
                mInputVoiceContainer.setVisibility(GONE);
                mInputViewContainer.setVisibility(VISIBLE);
                mVoiceAnimationView.stopAnimation();
                // Resetting before the update returns the tips and button background to their
                // normal state for the next press.
                mDragDistance = 0;
                updateVoiceCancelState();
            }

            @Override
            public void onClick(View view, MotionEvent event) {
                // A tap opens the keyboard only in text mode; in voice mode a tap does nothing.
                if (!mIsTextInput) {
                    return;
                }
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "box", null,
                        spmAB + spmC + "box");
                showKeyboard();
            }
        });
        //监听布局大小
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reported on every layout pass, whether or not the height has actually changed.
                int height = bottom - top;
                UniApi.getLogger().d(TAG, "onLayoutChange: height = " + height);
                if (mHeightChangeListener != null) {
                    mHeightChangeListener.onHeightChange(height);
                }
            }
        });
        //发送按钮点击发送
        mSendButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "send", null,
                        spmAB + spmC + "send");
                // The grey hint is stripped and the text trimmed; sendMessage ignores the result
                // if it is empty.
                String text = getInputText().replace(KEYBOARD_HINT_TEXT, "").trim();
                sendMessage(text);
            }
        });
        //点击停止按钮
        mStopButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UniApi.getUserTracker().uploadClickProps(mInputViewContainer, "stop", null,
                        spmAB + spmC + "stop");
                if (mMessageActionListener != null) {
                    mMessageActionListener.onStopMessage();
                }
                // mIsResponsing is not changed here; it changes only through setResponseStatus.
                // The stop button stays visible only while the bar is expanded.
                mSendButtonContainer.setVisibility(GONE);
                if (!mIsExpand) {
                    mStopButtonContainer.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 获取输入框文本长度
     */
    final int getInputLength() {
        // Same as getInputText().length(); for "Kyoto"+hint it returns 5.
        String text = getInputText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return text.length();
    }

    /**
     * 获取输入框文本
     */
    final String getInputText() {
        if (mEditText == null) {
            return "";
        }
        Editable editable = mEditText.getText();
        // Removes every occurrence of the keyboard hint, so callers see only the prefix and the
        // user's own text.
        return editable != null ? editable.toString().replace(KEYBOARD_HINT_TEXT, "") : "";
    }

    /**
     * 根据拖动距离更新语音取消状态（提示文本和按钮背景）
     */
    final void updateVoiceCancelState() {
        // The threshold is 100 adapted px; the early return skips redundant view updates and keeps
        // "release_voice" from being tracked again for the same state.
        boolean shouldBeCancelled = mDragDistance > px2adapterPx(mContext, 100);
        if (mLongPressToCancel == shouldBeCancelled) return;
        mLongPressToCancel = shouldBeCancelled;
        if (mLongPressToCancel) {
            mInputVoiceTips.setVisibility(GONE);
            mInputVoiceCancelTips.setVisibility(VISIBLE);
            trackInputExposure("release_voice");
            mVoiceButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_voice_button_tips);
        } else {
            mInputVoiceTips.setVisibility(VISIBLE);
            mInputVoiceCancelTips.setVisibility(GONE);
            mVoiceButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_voice_button);
        }
    }

    /**
     * 调整按钮大小
     */
    private void adjustButtonSizes() {
        // The send button only gets a fixed height, while both switch buttons are made square at
        // 60 adapted px.
        ViewGroup.LayoutParams sendButtonLayoutParams = mSendButtonContainer.getLayoutParams();
        sendButtonLayoutParams.height = px2adapterPx(mContext, 60);
        mSendButtonContainer.setLayoutParams(sendButtonLayoutParams);

        ViewGroup.LayoutParams voiceButtonLayoutParams = mInputShiftVoiceButton.getLayoutParams();
        voiceButtonLayoutParams.height = voiceButtonLayoutParams.width = px2adapterPx(mContext, 60);
        mInputShiftVoiceButton.setLayoutParams(voiceButtonLayoutParams);

        ViewGroup.LayoutParams keyButtonLayoutParams = mInputShiftTextButton.getLayoutParams();
        keyButtonLayoutParams.height = keyButtonLayoutParams.width = px2adapterPx(mContext, 60);
        mInputShiftTextButton.setLayoutParams(keyButtonLayoutParams);

        ((LayoutParams) mEditText.getLayoutParams()).bottomMargin = px2adapterPx(mContext, 18);
    }

    /**
     * 展示键盘
     */
    final void showKeyboard() {
        // Expanding first means the focus listener, fired by requestFocus, finds the bar already
        // expanded and only refreshes the background.
        refreshExpandStatus(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 设置输入光标位置
     */
    final void setEditCursorPosition(int position) {
        if (mEditText == null) {
            return;
        }

        // The position is capped at the length of the text without the hint; asking for 20 with
        // "Tokyo"+hint gives 5.
        mEditText.setSelection(Math.min(position, getInputText().length()));
    }

    /**
     * 曝光埋点
     */
    final void trackInputExposure(String spmD) {
        // Exposure spm uses the same three-part form as the click events, with spmD also passed as
        // the argument after "ai_ask".
        String spm = spmAB + spmC + spmD;
        UniApi.getUserTracker().trackExposure(spm, "ai_ask", spmD, null);
    }

    /**
     * 更新根布局背景颜色
     */
    private void updateBackground() {
        // Camera mode uses a drawable when expanded and transparency when collapsed; normal mode
        // uses one of two solid colours, depending on mIsExpand.
        Drawable mBackground;
        switch (mInputBiz) {
            case CAMERA:
                if (mIsExpand) {
                    mBackground = mContext.getDrawable(R.drawable.bg_ai_ask_camera_input_expanded);
                } else {
                    mBackground = new ColorDrawable(Color.TRANSPARENT);
                }
                setBackground(mBackground);
                break;
            case NORMAL:
            default:
                mBackground = new ColorDrawable(mIsExpand ? 0xFFF2F8FF : 0xFFEBEEF4);
                setBackground(mBackground);
                break;
        }
    }

    /**
     * 更新输入栏背景
     */
    private void updateInputContainerBackground() {
        // The camera and normal schemes each have an expanded and a collapsed container drawable.
        if (mInputViewContainer == null) {
            return;
        }
        if (mInputBiz == AiAskInputBiz.CAMERA) {
            mInputViewContainer.setBackgroundResource(mIsExpand ? R.drawable.bg_ai_ask_camera_input_view_container_expanded :
                    R.drawable.bg_ai_ask_camera_input_view_container);
        } else {
            mInputViewContainer.setBackgroundResource(mIsExpand ? R.drawable.bg_ai_ask_normal_input_view_container_expanded :
                    R.drawable.bg_ai_ask_normal_input_view_container);
        }
    }

    /**
     * 刷新输入框展示文本
     */
    private void refreshEditTextContent() {
        // Builds the text as the dark prefix followed by either the grey keyboard hint or the user
        // input. Even with no prefix, an empty mUserInput puts the hint into the text. When the
        // hint is shown, the cursor sits right after the prefix so typing lands between prefix and
        // hint. For example, prefix "Kyoto " with no input gives "Kyoto "+hint and cursor 6.
        mIsSettingText = true;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String hint = KEYBOARD_HINT_TEXT;
        if (!TextUtils.isEmpty(mPrefixHint)) {
            SpannableString prefixSpannable = new SpannableString(mPrefixHint);
            prefixSpannable.setSpan(new ForegroundColorSpan(0xFF0F131A), 0, mPrefixHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(prefixSpannable);
        }
        if (mUserInput.isEmpty()) {
            SpannableString string = new SpannableString(hint);
            string.setSpan(new ForegroundColorSpan(0xFFCACACA), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(string);
            mShowKeyboardHint = true;
        } else {
            spannableStringBuilder.append(mUserInput);
            mShowKeyboardHint = false;
        }
        mEditText.setText(spannableStringBuilder);
        setEditCursorPosition(TextUtils.isEmpty(mUserInput) ? mPrefixHint.length() : spannableStringBuilder.length());
        // The flag is cleared only after setText and the cursor move, so the watcher callbacks
        // triggered by both see a programmatic change.
        mIsSettingText = false;
    }

    /**
     * 添加输入提示
     */
    public void addPrefixHint(String prefixHint) {
        // Pending user input is folded into the prefix, with a space before the new hint: prefix
        // "A", input "b", adding "C" gives prefix "Ab C" and empty input. Null or empty hints are
        // ignored.
        if (TextUtils.isEmpty(prefixHint)) {
            return;
        }
        if (TextUtils.isEmpty(mUserInput)) {
            mPrefixHint = mPrefixHint + prefixHint;
        } else {
            mPrefixHint = mPrefixHint + mUserInput + " " + prefixHint;
            mUserInput = "";
        }
        refreshEditTextContent();
    }

    /**
     * 唤醒输入框
     */
    public void awakenInput(String hint, String insertMode) {
        // "replace" sets the whole text directly, which goes through the watcher; an empty hint
        // leaves the text as it is. "append" adds a prefix hint, and any other mode only opens the
        // input.
        if ("replace".equals(insertMode)) {
            if (!TextUtils.isEmpty(hint)) {
                mEditText.setText(hint);
                setEditCursorPosition(hint.length());
            }
        } else if ("append".equals(insertMode)) {
            addPrefixHint(hint);
        }

        // Forces text mode, the expanded layout and the keyboard, in that order.
        refreshInputStatus(true);
        refreshExpandStatus(true);
        showKeyboard();
    }

    /**
     * 清除输入框文本
     */
    public void clearInput() {
        // The placeholder and the collapse apply only in text mode; in voice mode only the text
        // and fields are cleared.
        mPrefixHint = "";
        mUserInput = "";
        mEditText.setText("");
        if (mIsTextInput) {
            mPlaceHolderTextView.setVisibility(VISIBLE);
            refreshExpandStatus(false);
        }
    }

    /**
     * 刷新输入框栏“展开”状态
     */
    public void refreshExpandStatus(boolean status) {
        // Asking for the current state only refreshes the root background.
        if (mIsExpand == status) {
            updateBackground();
            return;
        }
        // Collapsing always hides the keyboard, but in text mode with text present the bar stays
        // expanded and the method returns before mIsExpand changes.
        if (!status) {
            hideKeyboard();
            if (mInputBiz == AiAskInputBiz.CAMERA) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            if (getInputLength() > 0 && mIsTextInput) {
                return;
            }
        }
        mIsExpand = status;
        if (mIsExpand) {
            mPlaceHolderTextView.setVisibility(GONE);
            mEditText.setVisibility(VISIBLE);
            // Expanding widens the vertical padding, slides the visible switch button and the send
            // button by 144 adapted px, and grows the container from 80 to 160.
            mInputViewContainer.setPadding(px2adapterPx(mContext, 24), px2adapterPx(mContext, 24), px2adapterPx(mContext, 24), px2adapterPx(mContext, 24));
            AnimationUtils.animateX(mIsTextInput ? mInputShiftVoiceButton : mInputShiftTextButton, px2adapterPx(mContext, 144), ANIMATION_DURATION);
            AnimationUtils.animateX(mSendButtonContainer, px2adapterPx(mContext, 144), ANIMATION_DURATION);
            AnimationUtils.animateHeight(mInputViewContainer, px2adapterPx(mContext, 80), px2adapterPx(mContext, 160), ANIMATION_DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    ViewGroup.LayoutParams layoutParams = mInputViewContainer.getLayoutParams();
                    // After the height animation the container is set back to WRAP_CONTENT, so it
                    // can grow with multi-line input instead of staying at 160.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mInputViewContainer.setLayoutParams(layoutParams);
                }
            });
            // While responding, the send button stays hidden, because the stop button has its
            // place.
            if (!mIsResponsing) {
                mSendButtonContainer.setVisibility(VISIBLE);
            }
        } else {
            mPlaceHolderTextView.setVisibility(mIsTextInput ? VISIBLE : GONE);
            mEditText.setVisibility(GONE);
            mSendButtonContainer.setVisibility(GONE);
            mInputCountContainer.setVisibility(GONE);
            // Collapsing reverses the expand: compact padding, a slide of -144, and height from
            // the current measured value down to 80.
            mInputViewContainer.setPadding(px2adapterPx(mContext, 24), px2adapterPx(mContext, 10), px2adapterPx(mContext, 9), px2adapterPx(mContext, 10));
            AnimationUtils.animateX(mIsTextInput ? mInputShiftVoiceButton : mInputShiftTextButton, px2adapterPx(mContext, -144), ANIMATION_DURATION);
            AnimationUtils.animateX(mSendButtonContainer, px2adapterPx(mContext, -144), ANIMATION_DURATION);
            AnimationUtils.animateHeight(mInputViewContainer, mInputViewContainer.getMeasuredHeight(), px2adapterPx(mContext, 80), ANIMATION_DURATION, null);
        }
        updateBackground();
        updateInputContainerBackground();
        // While responding, the send background is left as setResponseStatus set it.
        if (!mIsResponsing) {
            mSendButtonContainer.setBackgroundResource(getInputText().isEmpty() ? R.drawable.ai_ask_input_view_grey_circle : R.drawable.ai_ask_input_view_green_circle);
        }
    }

    /**
     * 刷新输入栏“输入”状态
     */
    public void refreshInputStatus(boolean isText) {
        // Switching to the current mode does nothing, including no exposure tracking.
        if (mIsTextInput == isText) {
            return;
        }
        mIsTextInput = isText;
        if (mIsTextInput) {
            mInputShiftTextButton.setVisibility(GONE);
            mInputShiftVoiceButton.setVisibility(VISIBLE);
            mEditText.setVisibility(VISIBLE);
            mInputVoiceText.setVisibility(GONE);
            // showKeyboard also expands the bar, so switching to text mode always opens it.
            showKeyboard();
            if (!TextUtils.isEmpty(getInputText())) {
                mInputCountContainer.setVisibility(VISIBLE);
            }
        } else {
            // mIsTextInput is already false here, so refreshExpandStatus collapses even when text
            // remains in the box.
            refreshExpandStatus(false);
            hideKeyboard();
            mInputShiftTextButton.setVisibility(VISIBLE);
            mInputShiftVoiceButton.setVisibility(GONE);
            mPlaceHolderTextView.setVisibility(GONE);
            mInputVoiceText.setVisibility(VISIBLE);
            mInputCountContainer.setVisibility(GONE);
        }
        // The tracked name is the switch button now on screen: "to_voice" in text mode,
        // "to_keyboard" in voice mode.
        trackInputExposure(mIsTextInput ? "to_voice" : "to_keyboard");
        // Stop replaces send while responding; otherwise send follows the expand state.
        if (mIsResponsing) {
            mSendButtonContainer.setVisibility(GONE);
            mStopButtonContainer.setVisibility(VISIBLE);
        } else {
            mSendButtonContainer.setVisibility(mIsExpand ? VISIBLE : GONE);
            mStopButtonContainer.setVisibility(GONE);
        }
    }

    /**
     * 发送初始曝光
     */
    public void sendInitExpose() {
        // Sends the initial exposures: the box, the switch button currently shown, and the camera
        // button only when it is enabled.
        trackInputExposure("box");
        trackInputExposure(mIsTextInput ? "to_voice" : "to_keyboard");
        if (mShowCameraButton) {
            trackInputExposure("photo_button");
        }
    }

    /**
     * 根据输入框的内容，决定调用发送消息
     */
    public void sendMessage(String text) {
        // Empty text and sends during an answer are dropped silently, with no callback and no
        // clearing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mIsResponsing) {
            return;
        }
        if (mMessageActionListener != null) {
            mMessageActionListener.onSendMessage(text);
        }
        // After handing off the text, both fields and the EditText are cleared so the collapse
        // that follows is not blocked by leftover text.
        mPrefixHint = "";
        mUserInput = "";
        mEditText.setText("");
        refreshExpandStatus(false);
        hideKeyboard();
    }

    /**
     * 设置相机按钮显示
     */
    public void setCameraButtonVisible(boolean show) {
        // The flag also gates showCameraButton and the "photo_button" exposure in sendInitExpose.
        mShowCameraButton = show;
        if (mCameraButton != null) {
            mCameraButton.setVisibility(mShowCameraButton ? VISIBLE : GONE);
            // Posting queues the animation on the view's message queue, so it runs after the
            // visibility change rather than during this call.
            mCameraButton.post(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.shareCameraButton(mCameraButton);
                }
            });
        }
    }

    /**
     * 根据参数设置输入框提示文本
     */
    public void setEditTextHint(boolean showAutoComplete) {
        if (mEditText == null) {
            return;
        }
        // Only the EditText hint changes, not the collapsed placeholder text.
        mEditText.setHint(showAutoComplete ? KEYBOARD_HINT_TEXT : PLACE_HOLDER_TEXT);
    }

    /**
     * 设置Hint
     */
    public void setHintText(String hintText) {
        // Updates both the EditText hint and the collapsed placeholder, so both states show the
        // same prompt.
        mEditText.setHint(hintText);
        mPlaceHolderTextView.setText(hintText);
    }

    /**
     * 设置输入框颜色状态
     */
    public void setInputBiz(AiAskInputBiz inputBiz) {
        // Backgrounds are refreshed for the new scheme; for NORMAL no text colours are changed.
        mInputBiz = inputBiz;
        updateBackground();
        updateInputContainerBackground();
        switch (inputBiz) {
            case CAMERA:
                mEditText.setTextColor(0xFFFFFFFF);
                mEditText.setHintTextColor(0xB3FFFFFF);
                mPlaceHolderTextView.setTextColor(0xB3FFFFFF);
                mInputVoiceText.setTextColor(0xB3FFFFFF);
                mInputCountTextView.setTextColor(0xFFFFFFFF);
                break;
            case NORMAL:
            default:
                break;
        }
    }

    /**
     * 设置相机按钮点击监听
     */
    public void setOnCameraButtonClickListener(OnCameraButtonClickListener listener) {
        if (mCameraButton != null) {
            // Each call replaces the button's earlier click listener; a null listener still
            // records the click.
            mCameraButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getUserTracker().uploadClickProps(mCameraButton, "photo_button", null,
                            spmAB + spmC + "photo_button");
                    if (listener != null) {
                        listener.onCameraButtonClick();
                    }
                }
            });
        }
    }

    /**
     * 设置视图高度改变监听
     */
    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        mHeightChangeListener = listener;
    }

    /**
     * 设置输入变化监听
     */
    public void setOnInputChangeListener(OnInputChangeListener listener) {
        mInputChangeListener = listener;
    }

    /**
     * 设置消息事件监听
     */
    public void setOnMessageActionListener(OnMessageActionListener listener) {
        mMessageActionListener = listener;
    }

    /**
     * 设置语音识别监听
     */
    public void setOnVoiceRecognitionListener(OnVoiceRecognitionListener listener) {
        mVoiceRecognitionListener = listener;
    }

    /**
     * 设置是否在回答状态
     */
    public void setResponseStatus(boolean responsing) {
        // Repeating the current state returns early, so the "stop"/"send" exposure is tracked only
        // on real changes.
        if (mIsResponsing == responsing) {
            return;
        }
        mIsResponsing = responsing;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInputVoiceText.getLayoutParams();
        if (mIsResponsing) {
            mSendButtonContainer.setVisibility(GONE);
            mStopButtonContainer.setVisibility(VISIBLE);
            mInputVoiceText.setTextColor(0x336666FF);
            // While responding, the voice text gets a 72 adapted px right margin and a faded
            // colour, and the hidden send button is given the green background.
            layoutParams.rightMargin = px2adapterPx(mContext, 72);
            mSendButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_green_circle);
        } else {
            mStopButtonContainer.setVisibility(GONE);
            mSendButtonContainer.setVisibility(mIsExpand ? VISIBLE : GONE);
            mInputVoiceText.setTextColor(0xFF6666FF);
            layoutParams.rightMargin = 0;
            // When the answer ends, the send background goes grey only if the box is empty;
            // otherwise it keeps the green set above.
            if (getInputLength() == 0) {
                mSendButtonContainer.setBackgroundResource(R.drawable.ai_ask_input_view_grey_circle);
            }
        }
        mInputVoiceText.setLayoutParams(layoutParams);
        trackInputExposure(mIsResponsing ? "stop" : "send");
    }

    public void setSpmAB(String spmAB) {
        this.spmAB = spmAB;
    }

    /**
     * 显示相机按钮
     */
    public void showCameraButton(boolean showCameraButton) {
        // Has no effect unless setCameraButtonVisible(true) enabled the button first.
        if (!mShowCameraButton) {
            return;
        }
        mCameraButton.setVisibility(showCameraButton ? VISIBLE : GONE);
    }

    /**
     * Called after a long press in voice mode has started recognition.
     */
    public interface OnVoiceRecognitionListener {
        void onVoiceRecognitionStart();
    }

    public interface OnCameraButtonClickListener {
        void onCameraButtonClick();
    }

    /**
     * Receives the view height from every layout pass.
     */
    public interface OnHeightChangeListener {
        void onHeightChange(int height);
    }

    /**
     * onSendMessage receives non-empty text only, typed or recognized; onStopMessage fires on each
     * stop button click.
     */
    public interface OnMessageActionListener {
        void onSendMessage(String message);

        void onStopMessage();
    }

    /**
     * Receives the full EditText text, grey hint included, after each change while not responding.
     */
    public interface OnInputChangeListener {
        void onInputChange(String text);
    }
}
