/*
 * Collects UI helpers bound to one Activity: progress dialogs, alert and rich dialogs, toasts, and
 * app-wide foreground and background broadcasts. Instance methods post their work through
 * runOnUiThread and skip it once the activity is finishing. The progress dialog lives in the
 * progressDialog field, which ProgressShowRunnable fills and dismissProgress clears, and each
 * alert dialog first dismisses it. Toast text can be swapped by mapBlockText for a replacement
 * configured in a key-value store, and toasts and dialogs are reported as tracker events. Static
 * state holds the lazily opened store, the broadcast manager and the background flag.
 */
package mivevan.android.appcompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.util.Utils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.bridge.CounterLogger;
import app.bridge.ErrorLogger;
import app.bridge.TwoEntryMapFactory;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.StringValidator;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UIHelper {
    /**
     * Opened on first use by whichever of mapBlockText, showToast or showToastOnUi runs first. It
     * holds the block-mapping switch and the mapping rules.
     */
    static ZenvelixKV blockMappingStore;
    private static LocalBroadcastManager broadcastManager;
    /**
     * Set by sendBackgroundBroadcast and cleared by sendForegroundBroadcast, so a run of
     * background calls sends only one broadcast.
     */
    private static boolean inBackground;
    Activity activity;
    /**
     * The current progress dialog, written by ProgressShowRunnable and set to null by
     * dismissProgress or by a failed show; null means no dialog is tracked.
     */
    AlertDialog progressDialog;
    /**
     * Called by ProgressShowRunnable's cancel handler after the per-dialog listener, so it hears
     * every progress-dialog cancel made through this helper.
     */
    onDialogCancelListener cancelListener;

    public interface onDialogCancelListener {
        void onDialogCancel();
    }

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    static Activity getActivity(UIHelper helper) {
        return helper.activity;
    }

    static Logger getLogger() {
        return UniApi.getLogger();
    }

    /**
     * API 25 (7.1) devices show toasts through ToastCompat.
     */
    static boolean isNougatDevice(UIHelper helper) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    static void showToastFor(UIHelper helper, Activity activity, String message, int duration) {
        ToastCompat.makeText(activity, message, duration).show();
    }

    /**
     * Returns the showText of the first configured mapping whose includes match the text and whose
     * excludes do not; otherwise returns the text unchanged. Rules are read from the store's
     * "blockmapping" JSON as the array under "all". For example, the rule
     * {"showText":"Busy","includes":["timeout"],"excludes":["retry"]} turns "Request TIMEOUT" into
     * "Busy" but leaves "Timeout, retry later" as it is. Null or empty input is returned at once.
     */
    static String mapBlockText(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return text;
            }
            // Both the text and each rule word are lowercased, so matching ignores case.
            String lText = text.toLowerCase();

            if (blockMappingStore == null) {
                blockMappingStore = ZenvelixKV.fromId("com.zenvelix.blockmapping");
            }

            // The switch is on by default when the key is absent. Turning it off makes every call
            // return the input unchanged.
            boolean blockMapSwitch = blockMappingStore.getBoolean("blockmappingSwitch", true);
            if (!blockMapSwitch) {
                return text;
            }

            String jsonString = blockMappingStore.getString("blockmapping", "");

            List<BlockMappingConfig> blockMappings = new ArrayList<>();
            // If the stored string does not parse into an object with an "all" array, the list
            // stays empty and the loop below returns nothing.
            try {
                JSONObject jsonObject = JSON.parseObject(jsonString);
                if (jsonObject != null && jsonObject.get("all") instanceof JSONArray) {
                    JSONArray jsonArray = jsonObject.getJSONArray("all");
                    blockMappings = JSON.parseArray(jsonArray.toJSONString(), BlockMappingConfig.class);
                }
            } catch (Throwable ignore) {
            }

            // Rules are tried in stored order, and the first match wins. Entries that are null or
            // have an empty showText are skipped.
            for (BlockMappingConfig mapping : blockMappings) {
                if (mapping != null && !TextUtils.isEmpty(mapping.showText)) {
                    //include
                    boolean include = false;
                    for (String inc : mapping.includes) {
                        if (lText.contains(inc.toLowerCase())) {
                            include = true;
                            break;
                        }
                    }

                    //exclude
                    boolean exclude = false;
                    for (String ecl : mapping.excludes) {
                        if (lText.contains(ecl.toLowerCase())) {
                            exclude = true;
                            break;
                        }
                    }

                    // A rule with no includes never matches, because include starts false.
                    if (include && !exclude) {
                        return mapping.showText;
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        // Also reached after any exception, for example a rule whose includes or excludes list is
        // missing, so a bad rule stops the search and the original text is shown.
        return text;
    }

    /**
     * Marks the app as backgrounded and sends a local broadcast with the background action. The
     * flag check makes only the first call after a foreground transition broadcast.
     */
    public static void sendBackgroundBroadcast() {
        if (inBackground) {
            return;
        }
        inBackground = true;
        Utils.mIsApplicationOnForcekground = false;
        Intent nIntent = new Intent();
        nIntent.setAction("com.taobao.trip.background");
        nIntent.addCategory("android.intent.category.DEFAULT");
        getBroadcastManager().sendBroadcast(nIntent);
    }

    /**
     * Not guarded like the background call, so each call sends the foreground broadcast even if
     * the app is already in the foreground.
     */
    public static void sendForegroundBroadcast() {
        inBackground = false;
        Utils.mIsApplicationOnForcekground = true;
        Intent nIntent = new Intent();
        nIntent.setAction("com.taobao.trip.foreground");
        nIntent.addCategory("android.intent.category.DEFAULT");
        getBroadcastManager().sendBroadcast(nIntent);
    }

    /**
     * Created on first call from the static application context and reused afterwards.
     */
    public static LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(StaticContext.getContext());
        }
        return broadcastManager;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * For an Activity context, delegates to showToastOnUi, which maps the text and reports on the
     * UI thread. Any other context shows the mapped text right away on the calling thread. A null
     * context shows nothing.
     */
    public static void showToast(Context context, String msg, int displayDuration) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            new UIHelper((Activity) context).showToastOnUi(msg, displayDuration);
        } else {
            String mappedMsg = mapBlockText(msg);
            ToastCompat.makeText(context, mappedMsg, displayDuration).show();

            // The switch is read again only to decide on reporting. When it is off, mapBlockText
            // has already returned msg unchanged and no toast event is sent.
            if (blockMappingStore == null) {
                blockMappingStore = ZenvelixKV.fromId("com.zenvelix.blockmapping");
            }
            boolean blockMapSwitch = blockMappingStore.getBoolean("blockmappingSwitch", true);
            if (blockMapSwitch) {
                reportToastEvent(mappedMsg, msg);
            }
        }
    }

    /**
     * Sends a "dialog" tracker event with the content as its label and the title and both button
     * texts as arguments. The dialog methods pass the second button as leftAction and the first as
     * rightAction.
     */
    public static void reportDialogEvent(String title, String content, String leftAction, String rightAction) {
        HashMap<String, String> args = TwoEntryMapFactory.newMap("title", title, "leftAction", leftAction);
        args.put("rightAction", rightAction);
        UniApi.getTracker().trackEvent("dialog", "01", content, args);
    }

    /**
     * Sends a "toast" tracker event labelled with the shown text.
     */
    private static void reportToastEvent(String msg, String originmsg) {
        HashMap<String, String> argMap = new HashMap<String, String>();
        try {
            // originText is added only when mapping changed the message, so unmapped toasts carry
            // just isOnline.
            if (!TextUtils.equals(msg, originmsg)) {
                argMap.put("originText", originmsg);
            }

            // isOnline is "true" only in the RELEASE environment. A failure while reading the
            // environment is swallowed and the event is still sent with whatever arguments were
            // already added.
            if (UniApi.getEnv().getEnvironment().equals(EnvConstant.RELEASE)) {
                argMap.put("isOnline", "true");
            } else {
                argMap.put("isOnline", "false");
            }
        } catch (Throwable t) {
        }
        UniApi.getTracker().trackEvent("toast", "01", msg, argMap);
    }


    /**
     * The same dialog as showCancelableDialog, but it cannot be cancelled with back or an outside
     * touch.
     */
    public void showDialog(String title, String message, String button1String, DialogInterface.OnClickListener l, String button2String, DialogInterface.OnClickListener l2) {
        showCancelableDialog(title, message, button1String, l, button2String, l2, false);
    }

    /**
     * Dismisses any progress dialog, then builds an AlertDialogBuilder dialog on the UI thread
     * with an HTML message and up to two buttons. A tracker event follows each attempt.
     */
    public void showCancelableDialog(final String title, final String message,
                                     final String button1String, final DialogInterface.OnClickListener l,
                                     final String button2String, final DialogInterface.OnClickListener l2, final Boolean cancelable) {
        // Both steps go through runOnUiThread, so the dismiss is queued or run before the dialog
        // is built and the two dialogs never show together.
        dismissProgress();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This return comes before the try, so no dialog event is reported for a finishing
                // activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                    dialog.setTitle(title);
                    // Newlines become <br/> before HTML parsing, which would otherwise fold them
                    // into spaces; for example "a\nb" is shown on two lines.
                    dialog.setMessage(TextUtils.isEmpty(message) ? "" : Html.fromHtml(message.replace("\n", "<br/>")));
                    dialog.setTipText(null);
                    dialog.setHtmlMessages(null);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.setCancelable(cancelable);
                    dialog.setShowCloseButton(false);
                    dialog.setLinkify(false);
                    dialog.setPositiveButton(button1String, l);
                    dialog.setNegativeButton(button2String, l2);
                    dialog.show();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    progressDialog = null;
                } finally {
                    // Placed in finally, so the event is sent even when building or showing the
                    // dialog throws.
                    reportDialogEvent(title, message, button2String, button1String);
                }
            }
        });
    }

    /**
     * Shows a custom-layout dialog whose title, message and labels are parsed as HTML, after
     * dismissing any progress dialog. An optional rich message with a checkbox can control the
     * right button. Each button runs its listener and then closes the dialog.
     */
    public void showRichDialog(final String title, final String message, final SpannableString richMessage,
                               final String button1String, final View.OnClickListener l, final String button2String, final View.OnClickListener l2, final Boolean cancelable) {
        dismissProgress();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    View contentView = LayoutInflater.from(activity).inflate(mivevan.android.uikit.R.layout.dialog_rich_view, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(cancelable);
                    final AlertDialog dialog = builder.create();
                    dialog.setView(contentView, -1, -1, -1, -1);
                    TextView titleView = contentView.findViewById(mivevan.android.uikit.R.id.txtHeader);
                    TextView messageView = contentView.findViewById(mivevan.android.uikit.R.id.txtContent);
                    Button leftButton = contentView.findViewById(mivevan.android.uikit.R.id.bt_left);
                    Button rightButton = contentView.findViewById(mivevan.android.uikit.R.id.bt_right);
                    View lay = contentView.findViewById(mivevan.android.uikit.R.id.lay_rich_msg);
                    CheckBox checkBox = contentView.findViewById(mivevan.android.uikit.R.id.rich_msg_checkbox);
                    TextView richMessageView = contentView.findViewById(mivevan.android.uikit.R.id.rich_msg);
                    // The rich section appears only for a non-empty richMessage.
                    // LinkMovementMethod makes links inside it clickable.
                    if (richMessage != null && !TextUtils.isEmpty(richMessage.toString())) {
                        lay.setVisibility(View.VISIBLE);
                        richMessageView.setMovementMethod(LinkMovementMethod.getInstance());
                        richMessageView.setText(richMessage);
                        // Checking the box enables the right button and gives it the accent color.
                        // Unchecking disables it and switches it to the faint color. Its state
                        // before the first toggle comes from the layout.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    rightButton.setEnabled(true);
                                    rightButton.setClickable(true);
                                    rightButton.setTextColor(Color.parseColor("#ee9900"));
                                } else {
                                    rightButton.setTextColor(Color.parseColor("#22000000"));
                                    rightButton.setEnabled(false);
                                    rightButton.setClickable(false);
                                }
                            }
                        });
                    } else {
                        lay.setVisibility(View.GONE);
                    }
                    // An empty title or message hides its view instead of leaving a blank line.
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(Html.fromHtml(title));
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(Html.fromHtml(message));
                    } else {
                        messageView.setVisibility(View.GONE);
                    }

                    // The left button carries button2String and l2, and the right carries
                    // button1String and l. An empty label becomes a single space rather than an
                    // empty string.
                    leftButton.setText(TextUtils.isEmpty(button2String) ? " " : Html.fromHtml(button2String));
                    rightButton.setText(TextUtils.isEmpty(button1String) ? " " : Html.fromHtml(button1String));
                    // The listener runs before dismiss, so it can still read the dialog's views. A
                    // click always closes the dialog, even without a listener.
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (l2 != null) {
                                l2.onClick(view);
                            }
                            dialog.dismiss();
                        }
                    });

                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (l != null) {
                                l.onClick(view);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    progressDialog = null;
                } finally {
                    reportDialogEvent(title, message, button2String, button1String);
                }
            }
        });
    }

    /**
     * showRichDialog with no rich message, so the checkbox section stays hidden.
     */
    public void showRichDialogPlain(final String title, final String message,
                                    final String button1String, final View.OnClickListener l,
                                    final String button2String, final View.OnClickListener l2,
                                    final Boolean cancelable) {
        showRichDialog(title, message, null, button1String, l, button2String, l2, cancelable);
    }

    /**
     * A progress dialog that shows only an animated image on a transparent window. As a non-static
     * inner class it is created through an existing helper with helper.new.
     */
    public class APGenericProgressDialog extends AlertDialog {
        private String imageUrl;
        private TUrlImageView imageView;

        public APGenericProgressDialog(Context context) {
            super(context, R.style.progressDialog);
        }

        /**
         * The given string is kept as the image URL only if StringValidator accepts it; otherwise
         * onCreate falls back to the default frames.
         */
        public APGenericProgressDialog(Context context, String url) {
            super(context, R.style.progressDialog);
            if (StringValidator.isValid(url)) {
                imageUrl = url;
            }
        }

        /**
         * Empty on purpose, so any text message passed to this dialog is dropped and only the
         * image is shown.
         */
        @Override
        public void setMessage(CharSequence message) {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress);
            // A transparent background leaves the image as the only visible part of the dialog.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            imageView = findViewById(R.id.tui);
            // Without a kept URL, the image comes from the progress_frames2 drawable; otherwise it
            // comes from imageUrl.
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setSkipAutoSize(false);
                imageView.setImageUrl(SchemeInfo.g(R.drawable.progress_frames2));
            } else {
                imageView.setSkipAutoSize(false);
                imageView.setImageUrl(SchemeInfo.f(imageUrl));
            }
        }
    }

    /**
     * Closes the tracked progress dialog on the UI thread. The reference is cleared in finally, so
     * even a dismiss that throws leaves no stale dialog behind. A dialog that is not showing, or
     * one whose activity is finishing, is left as it is.
     */
    public void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    } finally {
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Runs only on API 26. For translucent or floating activities it clears the orientation in the
     * activity's info, because that release rejects a fixed orientation on such activities. Both
     * reflective steps log failures through ErrorLogger and never throw.
     */
    public void fixOrientation() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {// 8.0
            boolean isTrans = false;
            try {
                // The platform's internal Window styleable array is read by reflection so that the
                // activity's theme attributes can be obtained for the check below.
                Class clazz = Class.forName("com.android.internal.R$styleable");
                Field field = clazz.getField("Window");
                int[] results = (int[]) field.get(null);
                TypedArray typedArray = activity.obtainStyledAttributes(results);
                try {
                    Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                    method.setAccessible(true);
                    // isTranslucentOrFloating is static, so it is invoked with a null receiver.
                    isTrans = (boolean) method.invoke(null, typedArray);
                    method.setAccessible(false);
                } finally {
                    // The TypedArray is recycled whether or not the reflective call succeeds.
                    typedArray.recycle();
                }
            } catch (Exception e) {
                Logger logger = UniApi.getLogger();
                ErrorLogger.log(e, PrefixedBuilderFactory.newBuilder("isTranslucentOrFloating exception "), logger, "UIHelper");
            }
            if (isTrans && activity != null) {
                try {
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
                    // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the activity no longer requests a
                    // fixed orientation.
                    activityInfo.screenOrientation = -1;
                    field.setAccessible(false);
                } catch (Exception e) {
                    Logger logger = UniApi.getLogger();
                    ErrorLogger.log(e, PrefixedBuilderFactory.newBuilder("fixOrientation exception "), logger, "UIHelper");
                }
            }
        }
    }

    /**
     * The listener is read when a progress dialog is cancelled, not when it is set, so it can be
     * replaced at any time.
     */
    public void setDialogCancelListener(onDialogCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * A cancelable progress dialog with the default image and no per-dialog cancel listener.
     */
    public void showProgress() {
        activity.runOnUiThread(new ProgressShowRunnable(this, null, true, null));
    }

    @Deprecated
    public void showProgressLegacy(String message) {
        activity.runOnUiThread(new ProgressShowRunnable(this, null, true, null));
    }

    /**
     * The dialog uses the default image together with the given cancelability and listener.
     */
    public void showProgressWithCancel(final String message, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener, boolean isBlockBackPress) {
        activity.runOnUiThread(new ProgressShowRunnable(this, null, cancelable, cancelListener));
    }

    /**
     * The message goes to ProgressShowRunnable, where a non-empty value becomes the dialog's image
     * URL.
     */
    public void showProgressWithMessage(final boolean cancelable, final DialogInterface.OnCancelListener cancelListener, final String message) {
        activity.runOnUiThread(new ProgressShowRunnable(this, message, cancelable, cancelListener));
    }


    /**
     * Shows a toast with a title, an optional detail message and an optional yes or no icon,
     * choosing the route by notification permission and API level. Every failure is logged, and a
     * ToastUtils toast is tried as a fallback.
     */
    public void showCustomToast(final int toastType, final String title, final String message, final int displayDuration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // When notifications are disabled, the else branch goes straight to
                // ToastUtils.createToastWithIcon.
                if (ToastUtils.areNotificationsEnabled2(activity)) {
                    try {
                        int sdk = android.os.Build.VERSION.SDK_INT;
                        // From API 24 on, only the title is shown, through ToastCompat on API 25
                        // and through ZenvelixToast on other levels.
                        if (sdk >= 24) {
                            UniApi.getLogger().d("ToastLog", "os version = " + sdk);

                            boolean is751 = false;
                            // API 25 goes through ToastCompat, while other levels of 24 and above
                            // go through ZenvelixToast.
                            if (sdk == 25) {
                                is751 = true;
                            }

                            if (is751) {
                                ToastCompat.makeText(activity, title, displayDuration).show();
                            } else {
                                ZenvelixToast.makeText(activity, title, displayDuration).show();
                            }
                            return;
                        }
                        //低于7.0版本分支
                        UniApi.getLogger().d("ToastLog", "custom 0: os version = " + sdk);
                        // The application's base context is used for this toast rather than the
                        // activity itself.
                        Context context = activity.getApplication().getBaseContext();

                        ZenvelixToast toast = new ZenvelixToast(context);
                        View layout = LayoutInflater.from(context).inflate(R.layout.zenvelix_toast, null);
                        TextView txtTitle = layout.findViewById(android.R.id.message);
                        TextView txtDes = layout.findViewById(R.id.msg_detail);
                        ImageView icon = layout.findViewById(R.id.icon);

                        if (!TextUtils.isEmpty(title)) {
                            txtTitle.setVisibility(View.VISIBLE);
                            txtTitle.setText(title);
                        }
                        if (!TextUtils.isEmpty(message)) {
                            txtDes.setVisibility(View.VISIBLE);
                            txtDes.setText(message);
                        }
                        // Type 0 shows the yes icon and type 1 the no icon; any other type keeps
                        // the icon in its layout state.
                        if (toastType == 0) {
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(mivevan.android.uikit.R.drawable.uik_zenvelix_toast_yes);
                        } else if (toastType == 1) {
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(mivevan.android.uikit.R.drawable.uik_zenvelix_toast_no);
                        }
                        toast.setView(layout);
                        toast.setDuration(displayDuration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        UniApi.getLogger().d("ToastLog", "custom 1: os version = " + sdk);
                    } catch (Throwable t) {
                        CounterLogger.logWithCounter(PrefixedBuilderFactory.newBuilder("custom error: os version = "), Build.VERSION.SDK_INT, UniApi.getLogger(), "ToastLog");
                        Log.w("StackTrace", t);
                        UniApi.getLogger().e("ToastLog", "Toast error:", t);

                        // The activity is checked again before the fallback, since it may have
                        // started finishing while the first attempt failed.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        try {
                            UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                            ToastUtils.createToastWithIcon(activity, toastType, title, message, displayDuration).display();
                        } catch (Throwable e) {
                            CounterLogger.logWithCounter(PrefixedBuilderFactory.newBuilder("custom error in catch: os version = "), Build.VERSION.SDK_INT, UniApi.getLogger(), "ToastNewLog");
                            Log.w("StackTrace", e);
                            UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                        }
                    }
                } else {
                    try {
                        UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                        ToastUtils.createToastWithIcon(activity, toastType, title, message, displayDuration).display();
                    } catch (Throwable t) {
                        CounterLogger.logWithCounter(PrefixedBuilderFactory.newBuilder("custom error: os version = "), Build.VERSION.SDK_INT, UniApi.getLogger(), "ToastNewLog");
                        Log.w("StackTrace", t);
                        UniApi.getLogger().e("ToastNewLog", "Toast error:", t);
                    }
                }
            }
        });

    }

    /**
     * Shows msg as a toast after block mapping, choosing the route by notification permission and
     * API level, and reports a toast event with both the mapped and the original text.
     */
    public void showToastOnUi(String msg, int displayDuration) {
        // Mapping runs on the calling thread before the work is posted, so the store read happens
        // off the UI thread when the caller is off it.
        final String msg2 = mapBlockText(msg);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (ToastUtils.areNotificationsEnabled2(activity)) {
                        try {
                            Context context = activity.getApplication().getBaseContext();
                            int sdk = Build.VERSION.SDK_INT;
                            // Below API 24, a ZenvelixToast with the custom layout is centered on
                            // screen; an empty mapped text leaves the message view in its layout
                            // state.
                            if (sdk < 24) { //低于7.0版本
                                UniApi.getLogger().d("ToastLog", "custom 0: os version = " + sdk);

                                ZenvelixToast toast = new ZenvelixToast(context);
                                View layout = LayoutInflater.from(context).inflate(R.layout.zenvelix_toast, null);
                                TextView txtTitle = layout.findViewById(android.R.id.message);


                                if (!TextUtils.isEmpty(msg2)) {
                                    txtTitle.setVisibility(View.VISIBLE);
                                    txtTitle.setText(msg2);
                                }
                                toast.setView(layout);
                                toast.setDuration(displayDuration);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                UniApi.getLogger().d("ToastLog", "custom 1: os version = " + sdk);
                                return;
                            }

                            UniApi.getLogger().d("ToastLog", "os version = " + sdk);
                            boolean is751 = false;
                            // API 25 uses ToastCompat; every other level of 24 and above uses
                            // ZenvelixToast.
                            if (sdk == 25) {
                                is751 = true;
                            }

                            if (is751) {
                                ToastCompat.makeText(context, msg2, displayDuration).show();
                            } else {
                                ZenvelixToast.makeText(context, msg2, displayDuration).show();
                            }
                        } catch (Throwable t) {
                            UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", t);
                            UniApi.getLogger().e("ToastLog", "Toast error:", t);

                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            // Fallback after any failure on the permitted path, using the plain
                            // ToastUtils toast.
                            try {
                                UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                                ToastUtils.createToast(activity, msg2, displayDuration).display();
                            } catch (Throwable e) {
                                UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                                Log.w("StackTrace", e);
                                UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                            }
                        }
                    } else {
                        try {
                            UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                            ToastUtils.createToast(activity, msg2, displayDuration).display();
                        } catch (Throwable t) {
                            UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", t);
                            UniApi.getLogger().e("ToastNewLog", "Toast error:", t);
                        }
                    }
                } finally {
                    // The finally also runs after the early return for a finishing activity, so an
                    // event is reported whenever this runnable runs, whether or not a toast
                    // appeared.
                    if (blockMappingStore == null) {
                        blockMappingStore = ZenvelixKV.fromId("com.zenvelix.blockmapping");
                    }
                    boolean blockMapSwitch = blockMappingStore.getBoolean("blockmappingSwitch", true);
                    if (blockMapSwitch) {
                        reportToastEvent(msg2, msg);
                    }
                }
            }
        });
    }

}
