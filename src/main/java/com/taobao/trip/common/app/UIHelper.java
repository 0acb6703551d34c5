/*
 * Shows alert dialogs, a progress spinner and toasts for one Activity, and tracks whether the app
 * is in the background through local broadcasts. Instance methods post their work to the
 * Activity's UI thread with runOnUiThread and skip it when the Activity is finishing. The
 * progressDialog field links them: showProgressDialog fills it, dismissProgressDialog clears it,
 * and each alert dismisses it first. Toast routes depend on the SDK level and on whether
 * notifications are enabled, and fall back to ToastUtils when the first attempt throws. Static
 * members hold the background flag and one lazily created LocalBroadcastManager shared by all
 * instances.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class UIHelper {
	
	protected static final String TAG = "UIHelper";
	
	/**
	 * Called from the progress dialog's cancel handler, after any per-call OnCancelListener passed
	 * to showProgressDialog.
	 */
	public interface onDialogCancelListener{
		 public void onDialogCancel();
	}
	
	/**
	 * Every instance method calls runOnUiThread on this before any null check, so the constructor
	 * argument must be non-null.
	 */
	private Activity activity;
	/**
	 * Written only inside runnables posted to the UI thread. showProgressDialog keeps at most one
	 * showing at a time, and dismissProgressDialog or a failed show sets it back to null.
	 */
	private AlertDialog progressDialog;
	private onDialogCancelListener dialogCancelListener;
	/**
	 * One shared receiver, created when the class loads and handed out by getScreenReceiver. This
	 * class never registers it.
	 */
	private static ScreenReceiver screenReceiver = new ScreenReceiver();
	/**
	 * Set by broadcastBackground and cleared by broadcastForeground. The same change is copied
	 * into Utils.mIsApplicationOnForcekground.
	 */
	private static boolean applicationOnBackground;


	private static LocalBroadcastManager localBroadcastManager ;

	/**
	 * The early return sends at most one background broadcast per foreground-to-background change.
	 * Repeated calls do nothing until broadcastForeground clears the flag.
	 */
	public static void broadcastBackground()
	{
		if (applicationOnBackground)
			return;

		applicationOnBackground = true;
		Utils.mIsApplicationOnForcekground = false;
		Intent intent = new Intent();
		intent.setAction("com.taobao.trip.background");
		intent.addCategory("android.intent.category.DEFAULT");
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * There is no guard here, so each call clears the flag and sends the foreground broadcast
	 * again, even if the app is already in the foreground.
	 */
	public static void broadcastForeground() {
		applicationOnBackground = false;
		Utils.mIsApplicationOnForcekground = true;
		Intent intent = new Intent();
		intent.setAction("com.taobao.trip.foreground");
		intent.addCategory("android.intent.category.DEFAULT");
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Created on first use from StaticContext's context rather than an Activity, so the static
	 * broadcast methods work without a UIHelper instance.
	 */
	public static LocalBroadcastManager getLocalBroadcastManager() {
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.getContext());
		}
		return localBroadcastManager;
	}

	public static ScreenReceiver getScreenReceiver() {
		return screenReceiver;
	}

	public static boolean isApplicationOnBackground()
	{
		return applicationOnBackground;
	}

	/**
	 * The title and both button labels go into the extras map. msg is passed as the event argument
	 * of a "dialog" event.
	 */
	public static void trackDialog(@Nullable Activity activity, String title, String msg, String actionLeft, String actionRight) {
		HashMap<String, String> extras = new HashMap<>();
		extras.put("title", title);
		extras.put("leftAction", actionLeft);
		extras.put("rightAction", actionRight);
		UniApi.getUserTracker().trackEvent("dialog", "01", msg, extras);
	}

	public UIHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Same as the full alert, with no tip text and with FALSE passed on to setCancelable.
	 */
	public void alert(String title,String msg,String actionLeft,DialogInterface.OnClickListener onLeftClickListener,String actionRight,DialogInterface.OnClickListener onRightClickListener){
		alert(title, msg,actionLeft,onLeftClickListener,actionRight, onRightClickListener,Boolean.FALSE);
	}

	public void alert(String title,String msg,String actionLeft,DialogInterface.OnClickListener onLeftClickListener,String actionRight,
                      DialogInterface.OnClickListener onRightClickListener,Boolean isCanceledOnTouchOutside){
		alert(title, msg, null, actionLeft, onLeftClickListener, actionRight, onRightClickListener, isCanceledOnTouchOutside);
	}
	
	/**
	 * Dismissing the progress dialog first (itself posted to the UI thread) keeps a spinner from
	 * staying on screen under the alert.
	 */
	public void alert(final String title,final String msg,final String otherMsg,final String actionLeft,final DialogInterface.OnClickListener onLeftClickListener,final String actionRight,
                      final DialogInterface.OnClickListener onRightClickListener,final Boolean isCanceledOnTouchOutside){
		dismissProgressDialog();
		
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the runnable because the Activity may finish between posting and
				// running. This early return also skips tracking.
				if(activity == null || activity.isFinishing()) {
					return;
				}
				try {	
					AlertDialogBuilder builder = new AlertDialogBuilder(activity);
					builder.setTitle(title);
					// Plain newlines are turned into <br/> before Html.fromHtml, because HTML
					// would fold them into spaces. For example, "a\nb" becomes "a<br/>b" and shows
					// on two lines. A null or empty msg shows "".
					builder.setMessage(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg.replace("\n", "<br/>")));
					builder.setTipText(otherMsg);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					// The Boolean named for touch-outside is passed to setCancelable.
					builder.setCancelable(isCanceledOnTouchOutside);
					// The left label and listener become the positive button, and the right ones
					// become the negative button.
					builder.setPositiveButton(actionLeft, onLeftClickListener);
					builder.setNegativeButton(actionRight, onRightClickListener);
					builder.show();
				} catch(Exception e) {
					Log.w("StackTrace", e);
					progressDialog = null;
				}finally{
					// Runs in finally, so the dialog is tracked even when building or showing it
					// threw.
					trackDialog(activity, title, msg, actionRight, actionLeft);
				}
			}
		});
	}

	/**
	 * Forwards with FALSE for cancelability and no tip text, which leads to the protocol-free
	 * custom dialog.
	 */
	public void alertCustomDialog(String title,String msg,String actionLeft,
			final View.OnClickListener onLeftClickListener,String actionRight,
			final View.OnClickListener onRightClickListener){
		alertCustomDialog(title, msg,actionLeft,onLeftClickListener,actionRight, onRightClickListener,Boolean.FALSE);
	}

	/**
	 * Builds the dialog from the custom_dialog layout instead of the builder's buttons. A
	 * non-empty spannableString adds a checkbox row that gates the left button.
	 */
	public void alertCustomDialog(final String title, final String msg, final SpannableString spannableString, final String otherMsg,
								  final String actionLeft, final View.OnClickListener onLeftClickListener,
								  final String actionRight,
								  final View.OnClickListener onRightClickListener, final Boolean isCanceledOnTouchOutside) {
		dismissProgressDialog();

		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity.isFinishing()) {
					return;
				}
				try {
					LayoutInflater factor = LayoutInflater.from(activity);
					View view = factor.inflate(
							R.layout.custom_dialog, null);
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// Cancelability is set on the builder before create(), so the dialog made from
					// it inherits the setting.
					builder.setCancelable(isCanceledOnTouchOutside);
					final AlertDialog dialog = builder.create();
					dialog.setView(view, -1, -1, -1, -1);
					TextView textViewTitle = (TextView) view
							.findViewById(R.id.title);
					TextView textViewMessage = (TextView) view
							.findViewById(R.id.message);
					// The view with id ok shows actionRight and runs the right listener, and the
					// view with id cancel shows actionLeft and runs the left listener. Keep this
					// pairing in mind when editing the layout.
					Button btnNegative = view.findViewById(R.id.ok);
					final Button btnPositive = view.findViewById(R.id.cancel);
					View layoutProtocol = view.findViewById(R.id.checkBoxTextViewLayout);
					CheckBox mCbProtocol = view.findViewById(R.id.checkBoxTextViewCB);
					TextView mTvProtocol = view.findViewById(R.id.checkBoxTextViewTV);
					// The row is shown only when the span is non-null and has text. Otherwise it
					// is GONE, and the left button keeps the state the layout gives it.
					if (spannableString != null && !TextUtils.isEmpty(spannableString.toString())) {
						layoutProtocol.setVisibility(View.VISIBLE);
						// LinkMovementMethod is needed for taps on clickable spans in the
						// agreement text to reach their handlers.
						mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
						mTvProtocol.setText(spannableString);

						// 勾选协议后才可点击确认按钮
						mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// This listener runs only on a change, so the button's state
								// before the first toggle comes from the layout. Checking enables
								// the button and sets the #ee9900 color, and unchecking disables
								// it and sets the #22000000 color.
								if (isChecked) {
									btnPositive.setEnabled(true);
									btnPositive.setClickable(true);
									btnPositive.setTextColor(Color.parseColor("#ee9900"));
								} else {
									btnPositive.setTextColor(Color.parseColor("#22000000"));
									btnPositive.setEnabled(false);
									btnPositive.setClickable(false);
								}
							}
						});
					} else {
						layoutProtocol.setVisibility(View.GONE);
					}

					// Empty title and msg views are hidden instead of left blank, so the layout
					// closes up around them.
					if (!TextUtils.isEmpty(title)) {
						textViewTitle.setVisibility(View.VISIBLE);
						textViewTitle.setText(Html.fromHtml(title));
					} else {
						textViewTitle.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(msg)) {
						textViewMessage.setVisibility(View.VISIBLE);
						textViewMessage.setText(Html.fromHtml(msg));
					} else {
						textViewMessage.setVisibility(View.GONE);
					}
					// An empty label becomes a single space rather than "".
					btnNegative.setText(TextUtils.isEmpty(actionRight) ? " "
							: Html.fromHtml(actionRight));
					btnPositive.setText(TextUtils.isEmpty(actionLeft) ? " "
							: Html.fromHtml(actionLeft));

					// The caller's listener runs first and the dialog is then dismissed, whether
					// or not a listener was given.
					btnNegative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onRightClickListener != null)
								onRightClickListener.onClick(v);
							dialog.dismiss();
						}
					});
					btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onLeftClickListener != null)
								onLeftClickListener.onClick(v);
							dialog.dismiss();
						}
					});
		
					dialog.show();
				} catch (Exception e) {
					Log.w("StackTrace", e);
					progressDialog = null;
				} finally {
					// Like the plain alert, the dialog is tracked even when inflating or showing
					// failed.
					trackDialog(activity, title, msg, actionRight, actionLeft);
				}
			}
		});
	}

	/**
	 * Passes null as the span, so no checkbox row is shown.
	 */
	public void alertCustomDialog(String title, String msg, String otherMsg, String actionLeft,
			View.OnClickListener onLeftClickListener, String actionRight,
			View.OnClickListener onRightClickListener, Boolean isCanceledOnTouchOutside) {
		alertCustomDialog(title, msg, null, otherMsg, actionLeft, onLeftClickListener, actionRight, onRightClickListener, isCanceledOnTouchOutside);
	}

	/**
	 * The null here is the otherMsg argument, so this goes through the 8-argument overload to the
	 * main one with no span.
	 */
	public void alertCustomDialog(final String title,final String msg,final String actionLeft,
			final View.OnClickListener onLeftClickListener,final String actionRight,
			final View.OnClickListener onRightClickListener,final Boolean isCanceledOnTouchOutside) {
		alertCustomDialog(title,msg,null,actionLeft,onLeftClickListener,actionRight,onRightClickListener,isCanceledOnTouchOutside);
	}

	/**
	 * The dialog is dismissed only if it is showing and the Activity is not finishing. In that
	 * case the field is nulled in finally even if dismiss throws. If the dialog is not showing,
	 * the reference is kept.
	 */
	public void dismissProgressDialog() {
		this.activity.runOnUiThread(new Runnable() {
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
	 * Runs only on API 26, which rejects a fixed screen orientation for translucent or floating
	 * activities. It reads the internal Window styleable through reflection, asks
	 * ActivityInfo.isTranslucentOrFloating about the activity's attributes, and on true sets
	 * mActivityInfo.screenOrientation to UNSPECIFIED.
	 */
	public void fixAPI26Oritention() {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			return;
		}
		boolean result = false;
		try {
			Class<?> styleableClass = Class
					.forName("com.android.internal.R$styleable");
			Field fieldWindow = styleableClass.getField("Window");
			int[] windowStyleable = (int[]) fieldWindow.get(null);
			TypedArray mTypedArray = activity.obtainStyledAttributes(windowStyleable);
			try {
				Method method = ActivityInfo.class.getMethod(
						"isTranslucentOrFloating", TypedArray.class);
				method.setAccessible(true);
				// The method is static, so it is invoked with a null receiver. If any reflection
				// step throws, result stays false and the orientation is left alone.
				result = (Boolean) method.invoke(null, mTypedArray);
				method.setAccessible(false);
			} finally {
				// Recycled in finally so the TypedArray goes back to the pool even when the
				// reflective call fails.
				mTypedArray.recycle();
			}
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, "isTranslucentOrFloating exception " + e.getMessage());
		}
		if (!result) {
			return;
		}
		if (activity != null) {
			try {
				Field mActivityInfo = Activity.class
						.getDeclaredField("mActivityInfo");
				mActivityInfo.setAccessible(true);
				ActivityInfo activityInfo = (ActivityInfo) mActivityInfo
						.get(activity);
				activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				mActivityInfo.setAccessible(false);
			} catch (Exception e) {
				UniApi.getLogger().e(TAG, "fixOrientation exception " + e.getMessage());
			}
		}
	}

	public void setDialogCancelListener(onDialogCancelListener dialogCancelListener) {
		this.dialogCancelListener = dialogCancelListener;
	}
	
	/**
	 * Cancelable, with no per-call cancel listener. The boolean only toggles the spinner image.
	 */
	public void showProgressDialog(boolean isProgressVisiable, String msg) {
		showProgressDialog(msg,true,null,isProgressVisiable);
	}
	
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true, null, true);
	}

	/**
	 * If a progress dialog is already showing, the call returns without change, so the first
	 * message stays. The dialog can never be cancelled by a touch outside, whatever isCancelable
	 * says.
	 */
	public void showProgressDialog(final String msg,final boolean isCancelable,final DialogInterface.OnCancelListener onCancelListener, final boolean isProgressVisiable) {
		
		this.activity.runOnUiThread(new Runnable() {
						
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				if (activity != null && !activity.isFinishing()) {
					progressDialog = new APGenericProgressDialog(activity);
					progressDialog.setMessage(msg);
					((APGenericProgressDialog)progressDialog).setProgressVisiable(isProgressVisiable);
					progressDialog.setCancelable(isCancelable);
					// The wrapping listener set next replaces this one and calls onCancelListener
					// itself, followed by dialogCancelListener.
					progressDialog.setOnCancelListener(onCancelListener);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(onCancelListener!=null){
								onCancelListener.onCancel(dialog);
							}
							if(dialogCancelListener!=null){
								dialogCancelListener.onDialogCancel();
							}
							
						}
					});
					try {
						progressDialog.show();
					} catch(Exception e) {
						Log.w("StackTrace", e);
						// Dropping the reference after a failed show lets the next call build a
						// fresh dialog instead of returning early.
						progressDialog = null;
					}
				}
			}
		});
			
	}
	
	/**
	 * The resource is looked up before the null check in the String overload, so ctx must be
	 * non-null here.
	 */
	public static void toast(Context ctx,int msgId,int duration){
		 
		UIHelper.toast(ctx, ctx.getResources().getText(msgId).toString(), duration);
	}
	
	public static void toast(Context ctx,CharSequence msg,int duration){
		 
		UIHelper.toast(ctx, msg.toString(), duration);
	}
	
	/**
	 * An Activity context goes through the instance toast(String, int), which picks the toast
	 * route and does the tracking. Any other context gets a plain platform Toast and is tracked
	 * here.
	 */
	public static void toast(Context ctx,String msg,int duration){
		
		if (ctx == null) {
			return;
		}
		if (ctx instanceof Activity) {
			UIHelper helper = new UIHelper((Activity) ctx);
			helper.toast(msg, duration);
		} else {
			Toast.makeText(ctx, msg, duration).show();
			UniApi.getUserTracker().trackEvent("toast", "01",
					msg, null);
		}
	}
	
	/**
	 * successTag is negated and msg is moved to the sub-message slot with an empty main message.
	 * On the custom pre-N path, 1 becomes -1 and shows no icon, while -1 becomes 1 and shows the
	 * green success icon.
	 */
	public void toast(int successTag, String msg, int duration) {
		toast(-successTag, "", msg, duration);
	}

	/**
	 * With notifications enabled, API 25 uses ToastCompat and other N+ versions use
	 * ZenvelixToast.makeText. Both of these show only msg, without subMsg or an icon. Below N, a
	 * centered custom_toast view is built. Any throw falls back to ToastUtils.createToastWithIcon,
	 * which is also the only route when notifications are off. This method does not track the
	 * toast.
	 */
	public void toast(final int successTag, final String msg, final String subMsg, final int duration) {
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				boolean notificationEnable = ToastUtils.areNotificationsEnabled2(activity);
				if (notificationEnable) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
							// API 25 goes through ToastCompat. Other N+ versions use ZenvelixToast.
							if (isApi25()) {
								showToastCompat(activity, msg, duration);
							} else {
								ZenvelixToast.makeText(activity, msg, duration).show();
							}
						}else {
							UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
							// The pre-N custom toast is built on the Application's base context
							// rather than on the Activity.
							Context baseContext = activity.getApplication().getBaseContext();
							ZenvelixToast t = new ZenvelixToast(baseContext);
							View view = LayoutInflater.from(baseContext)
									.inflate(R.layout.custom_toast, null);
							TextView tvMessage = view.findViewById(android.R.id.message);
							TextView tvSubMessage = view.findViewById(R.id.message2);
							ImageView img = view.findViewById(R.id.toast_img);

							if (!TextUtils.isEmpty(msg)) {
								tvMessage.setVisibility(View.VISIBLE);
								tvMessage.setText(msg);
							}

							if (!TextUtils.isEmpty(subMsg)) {
								tvSubMessage.setVisibility(View.VISIBLE);
								tvSubMessage.setText(subMsg);
							}

							// 0 selects custom_toast_success and 1 selects
							// custom_toast_success_green. Any other value leaves the image with
							// the visibility set in the layout.
							if (successTag == 0) {
								img.setVisibility(View.VISIBLE);
								img.setImageResource(R.drawable.custom_toast_success);
							} else if (successTag == 1) {
								img.setVisibility(View.VISIBLE);
								img.setImageResource(R.drawable.custom_toast_success_green);
							}

							t.setView(view);
							t.setDuration(duration);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
						}
					} catch (Throwable localThrowable) {
						//记录错误日志
						UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
						Log.w("StackTrace", localThrowable);
						UniApi.getLogger().e("ToastLog", "Toast error:", localThrowable);
						// Checked again before the fallback, because the first attempt may have
						// failed as the Activity was finishing.
						if(activity == null || activity.isFinishing()) {
							return;
						}
						try {
							UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
							ToastUtils.createToastWithIcon(activity, successTag, msg, subMsg, duration).show();
						} catch (Throwable innerException) {
							UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
							Log.w("StackTrace", innerException);
							UniApi.getLogger().e("ToastNewLog", "Toast error:", innerException);
						}
					}
				} else {
					try {
						UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);

						//没有通知栏权限的情况下，使用新的toast兼容方式
						ToastUtils.createToastWithIcon(activity, successTag, msg, subMsg, duration).show();

					} catch (Throwable localThrowable) {
						//记录错误日志
						UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
						Log.w("StackTrace", localThrowable);
						UniApi.getLogger().e("ToastNewLog", "Toast error:", localThrowable);
					}
				}

			}
		});

	}

	/**
	 * -1 means no icon on the custom pre-N path.
	 */
	public void toast(String msg, String subMsg, int duration) {
		toast(-1,msg,subMsg,duration);
	}

	/**
	 * Same routing as the four-argument toast, except that the N+ toast is built on the
	 * Application's base context and the fallback uses ToastUtils.createToast without an icon. The
	 * finally wraps the finishing check too, so the toast is tracked even when nothing is shown.
	 */
	public void toast(final String msg, final int duration) {
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (activity == null || activity.isFinishing()) {
						return;
					}

					boolean notificationEnable = ToastUtils.areNotificationsEnabled2(activity);
					if (notificationEnable) {
						try {
							Context baseContext = activity.getApplication().getBaseContext();
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
								ZenvelixToast t = new ZenvelixToast(baseContext);
								View view = LayoutInflater.from(baseContext)
										.inflate(R.layout.custom_toast, null);
								TextView tvMessage = view.findViewById(android.R.id.message);

								if (!TextUtils.isEmpty(msg)) {
									tvMessage.setVisibility(View.VISIBLE);
									tvMessage.setText(msg);
								}

								t.setView(view);
								t.setDuration(duration);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
								UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
							} else {
								UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
								if (isApi25()) {
									showToastCompat(baseContext, msg, duration);
								} else {
									ZenvelixToast.makeText(baseContext, msg, duration).show();
								}
							}
						} catch (Throwable localThrowable) {
							//记录错误日志
							UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
							Log.w("StackTrace", localThrowable);
							UniApi.getLogger().e("ToastLog", "Toast error:", localThrowable);
							if (activity != null && !activity.isFinishing()) {
								try {
									UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
									ToastUtils.createToast(activity, msg, duration).show();
								} catch (Throwable innerException) {
									UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
									Log.w("StackTrace", innerException);
									UniApi.getLogger().e("ToastNewLog", "Toast error:", innerException);
								}
							}
						}
					} else {
						try {
							UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);

							//没有通知栏权限的情况下，使用新的toast兼容方式
							ToastUtils.createToast(activity, msg, duration).show();

						} catch (Throwable localThrowable) {
							//记录错误日志
							UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
							Log.w("StackTrace", localThrowable);
							UniApi.getLogger().e("ToastNewLog", "Toast error:", localThrowable);
						}
					}
				} finally {
					trackToast(msg, activity);
				}
			}
		});
	}

	// Android 7.1.1 (API 25) 上使用 ToastCompat 显示
	private boolean isApi25() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
	}

	private void showToastCompat(Context context, String msg, int duration) {
		ToastCompat.makeText(context, msg, duration).show();
	}

	/**
	 * Records a "toast" event with msg as its argument and no extras.
	 */
	private static void trackToast(String msg, Activity activity) {
		UniApi.getUserTracker().trackEvent("toast", "01", msg, null);
	}

	/**
	 * Inner dialog whose message and spinner visibility are kept in fields and applied in
	 * onCreate. Set them before the first show, because later setMessage calls update only the
	 * field and not the view.
	 */
	public class APGenericProgressDialog extends AlertDialog {
		private ImageView progressImage;
		private TextView messageView;
		private String message;
		private boolean progressVisible;
		protected int mTheme;

		public APGenericProgressDialog(Context context) {
			super(context, 2131952535);
		}

		public APGenericProgressDialog(Context context, int mTheme) {
			super(context, 2131952535);
			this.mTheme = mTheme;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(2131559125);
			// The window background is made transparent so that only the content layout is drawn,
			// not the theme's dialog frame.
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressImage = findViewById(2131363968);
			((AnimationDrawable) progressImage.getBackground()).start();
			messageView = findViewById(2131364448);
			// An empty message hides the text view, leaving only the spinner image.
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
			// Applied last, so the value set by setProgressVisiable before show decides whether
			// the spinner appears.
			progressImage.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
		}

		public void setIndeterminate(boolean indeterminate) {
			if (indeterminate) {
				UniApi.getLogger().e(TAG, "");
			}
		}

		@Override
		public void setMessage(CharSequence msg) {
			// A null message is ignored and the previous text is kept.
			if (msg != null) {
				message = msg.toString();
			}
		}

		public void setProgressVisiable(boolean progressVisible) {
			this.progressVisible = progressVisible;
		}
	}
}
