/*
 * Screen that lists incoming tracking messages and drives four on/off switches. initExtra finds
 * the views, takes the shared SharedPreferences from AtomTrackPlugin, loads the switch states,
 * registers a TrackCenter receiver for "track_send_msg" and binds the click handlers. Each
 * receiver message is cast to AtomTrackBean and handed to the log view. A tap on a switch inverts
 * the stored value, writes it back, swaps the icon and passes the new value to TrackVerifyManager,
 * or to AtomTrackPlugin for the track switch. onResume reloads every switch from storage, and
 * onDestroy unregisters the receiver and releases the log view.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.coorchice.library.SuperTextView;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener.Receiver;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackRuleManager;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackVerifyManager;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrackPlugin;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;

public class TrackLogActivity extends BaseActivity {
    /**
     * While this holds an IpChange, every method here hands its call to ipc$dispatch instead of
     * running its own body.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * Kept so onDestroy can unregister the same object that registerReceiver added.
     */
    private Receiver receiver;
    private TrackLogView logView;
    private TextView ruleEntry;
    /**
     * These four flags mirror the stored switch states and are refreshed by loadSwitchStates.
     */
    private boolean trackEnabled;
    private boolean ruleEnabled;
    private boolean verifyEnabled;
    private boolean debugEnabled;
    private SuperTextView debugToggle;
    private SuperTextView ruleToggle;
    private SuperTextView verifyToggle;
    private SuperTextView trackToggle;
    /**
     * Filled once in initExtra; while it is null, loadSwitchStates and persistToggle do nothing.
     */
    private SharedPreferences prefs;

    static {
        ReportUtil.a(414918584);
    }

    /**
     * trackEnabled is left at Java's default false; real values only arrive in loadSwitchStates.
     */
    public TrackLogActivity() {
        this.ruleEnabled = false;
        this.verifyEnabled = false;
        this.debugEnabled = false;
    }

    /**
     * These static accessors let the anonymous listeners below read and write this activity's
     * private fields; each setter returns the value it just stored.
     */
    public static SuperTextView getTrackToggle(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SuperTextView) $ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Lcom/coorchice/library/SuperTextView;", new Object[]{activity});
        } else {
            return activity.trackToggle;
        }
    }

    public static void persistToggleFor(TrackLogActivity activity, SuperTextView toggle, String key, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;Lcom/coorchice/library/SuperTextView;Ljava/lang/String;Z)V", new Object[]{activity, toggle, key, value});
        } else {
            activity.persistToggle(toggle, key, value);
        }
    }

    public static boolean setTrackEnabled(TrackLogActivity activity, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;Z)Z", new Object[]{activity, value});
        } else {
            return activity.trackEnabled = value;
        }
    }

    public static boolean isTrackEnabled(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("b.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Z", new Object[]{activity});
        } else {
            return activity.trackEnabled;
        }
    }

    public static boolean setVerifyEnabled(TrackLogActivity activity, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("b.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;Z)Z", new Object[]{activity, value});
        } else {
            return activity.verifyEnabled = value;
        }
    }

    /**
     * Returns whatever initExtra stored.
     */
    public static SharedPreferences getPrefs(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SharedPreferences) $ipChange.ipc$dispatch("c.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Landroid/content/SharedPreferences;", new Object[]{activity});
        } else {
            return activity.prefs;
        }
    }

    public static boolean setRuleEnabled(TrackLogActivity activity, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("c.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;Z)Z", new Object[]{activity, value});
        } else {
            return activity.ruleEnabled = value;
        }
    }

    public static SuperTextView getVerifyToggle(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SuperTextView) $ipChange.ipc$dispatch("d.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Lcom/coorchice/library/SuperTextView;", new Object[]{activity});
        } else {
            return activity.verifyToggle;
        }
    }

    public static boolean setDebugEnabled(TrackLogActivity activity, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("d.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;Z)Z", new Object[]{activity, value});
        } else {
            return activity.debugEnabled = value;
        }
    }

    public static boolean isVerifyEnabled(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("e.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Z", new Object[]{activity});
        } else {
            return activity.verifyEnabled;
        }
    }

    public static SuperTextView getRuleToggle(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SuperTextView) $ipChange.ipc$dispatch("f.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Lcom/coorchice/library/SuperTextView;", new Object[]{activity});
        } else {
            return activity.ruleToggle;
        }
    }

    public static boolean isRuleEnabled(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("g.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Z", new Object[]{activity});
        } else {
            return activity.ruleEnabled;
        }
    }

    public static SuperTextView getDebugToggle(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SuperTextView) $ipChange.ipc$dispatch("h.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Lcom/coorchice/library/SuperTextView;", new Object[]{activity});
        } else {
            return activity.debugToggle;
        }
    }

    public static boolean isDebugEnabled(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("i.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Z", new Object[]{activity});
        } else {
            return activity.debugEnabled;
        }
    }

    public static TrackLogView getLogView(TrackLogActivity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (TrackLogView) $ipChange.ipc$dispatch("j.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity;)Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogView;", new Object[]{activity});
        } else {
            return activity.logView;
        }
    }

    /**
     * Views must be found before loadSwitchStates, which sets their icons, and prefs must be set
     * first, because loadSwitchStates skips everything while prefs is null.
     */
    @Override
    public void initExtra() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else {
            this.setHeader("埋点校验平台");
            this.logView = this.findViewById(R.id.do__2);
            this.trackToggle = this.findViewById(R.id.dv);
            this.ruleEntry = this.findViewById(R.id.cw);
            this.debugToggle = this.findViewById(R.id.dw);
            this.ruleToggle = this.findViewById(R.id.dy);
            this.verifyToggle = this.findViewById(R.id.dx);
            // Only fetched when still null, so a repeated initExtra keeps the existing preferences
            // object.
            if (this.prefs == null) {
                this.prefs = AtomTrackPlugin.getPrefs();
            }

            this.loadSwitchStates();
            this.registerReceiver();
            this.bindListeners();
        }
    }

    /**
     * Reloading here makes the icons and TrackVerifyManager match values changed while this screen
     * was not in front.
     */
    @Override
    public void onResume() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
        } else {
            super.onResume();
            this.loadSwitchStates();
        }
    }

    /**
     * The track flag comes from AtomTrackPlugin.isTrackSwitchOn, while the other three come from
     * storage with a default of false: urlSwitchKey feeds ruleEnabled, preSwitchKey feeds
     * verifyEnabled and bSwitchKey feeds debugEnabled.
     */
    private void loadSwitchStates() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            if (this.prefs != null) {
                this.trackEnabled = AtomTrackPlugin.isTrackSwitchOn();
                this.ruleEnabled = this.prefs.getBoolean(AtomTrackPlugin.urlSwitchKey, false);
                this.verifyEnabled = this.prefs.getBoolean(AtomTrackPlugin.preSwitchKey, false);
                this.debugEnabled = this.prefs.getBoolean(AtomTrackPlugin.bSwitchKey, false);
                this.updateToggleIcon(this.trackToggle, this.trackEnabled);
                this.updateToggleIcon(this.ruleToggle, this.ruleEnabled);
                this.updateToggleIcon(this.verifyToggle, this.verifyEnabled);
                this.updateToggleIcon(this.debugToggle, this.debugEnabled);
                // Pushes the loaded flags on, pairing debug with setCheckSpmCnt, verify with
                // setCheckSpmPre and rule with setCheckSpmUrl, so the checks follow storage, not
                // only taps on this screen.
                TrackVerifyManager.getInstance().setCheckSpmCnt(this.debugEnabled);
                TrackVerifyManager.getInstance().setCheckSpmPre(this.verifyEnabled);
                TrackVerifyManager.getInstance().setCheckSpmUrl(this.ruleEnabled);
            }

        }
    }

    /**
     * Each switch flips from its stored state, not from the field: with preSwitchKey stored as
     * true, a tap sets verifyEnabled to false, writes false back, shows the off icon and calls
     * setCheckSpmPre(false).
     */
    private void bindListeners() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d.()V", new Object[]{this});
        } else {
            this.trackToggle.setOnClickListener(new View.OnClickListener() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // The field is set first because the next two lines read it back through
                        // isTrackEnabled: it is written under switchKey and then handed to
                        // AtomTrackPlugin.setTrackSwitch.
                        TrackLogActivity.setTrackEnabled(TrackLogActivity.this, !AtomTrackPlugin.isTrackSwitchOn());
                        TrackLogActivity.persistToggleFor(TrackLogActivity.this, TrackLogActivity.getTrackToggle(TrackLogActivity.this), AtomTrackPlugin.switchKey, TrackLogActivity.isTrackEnabled(TrackLogActivity.this));
                        AtomTrackPlugin.setTrackSwitch(TrackLogActivity.isTrackEnabled(TrackLogActivity.this));
                    }
                }
            });
            this.verifyToggle.setOnClickListener(new View.OnClickListener() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // The stored default is false, so the first tap on a never-used switch
                        // turns it on.
                        TrackLogActivity.setVerifyEnabled(TrackLogActivity.this, !TrackLogActivity.getPrefs(TrackLogActivity.this).getBoolean(AtomTrackPlugin.preSwitchKey, false));
                        TrackLogActivity.persistToggleFor(TrackLogActivity.this, TrackLogActivity.getVerifyToggle(TrackLogActivity.this), AtomTrackPlugin.preSwitchKey, TrackLogActivity.isVerifyEnabled(TrackLogActivity.this));
                        TrackVerifyManager.getInstance().setCheckSpmPre(TrackLogActivity.isVerifyEnabled(TrackLogActivity.this));
                    }
                }
            });
            this.ruleToggle.setOnClickListener(new View.OnClickListener() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // Same steps as the verify switch, using urlSwitchKey and setCheckSpmUrl.
                        TrackLogActivity.setRuleEnabled(TrackLogActivity.this, !TrackLogActivity.getPrefs(TrackLogActivity.this).getBoolean(AtomTrackPlugin.urlSwitchKey, false));
                        TrackLogActivity.persistToggleFor(TrackLogActivity.this, TrackLogActivity.getRuleToggle(TrackLogActivity.this), AtomTrackPlugin.urlSwitchKey, TrackLogActivity.isRuleEnabled(TrackLogActivity.this));
                        TrackVerifyManager.getInstance().setCheckSpmUrl(TrackLogActivity.isRuleEnabled(TrackLogActivity.this));
                    }
                }
            });
            this.debugToggle.setOnClickListener(new View.OnClickListener() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // Same steps again, using bSwitchKey and setCheckSpmCnt.
                        TrackLogActivity.setDebugEnabled(TrackLogActivity.this, !TrackLogActivity.getPrefs(TrackLogActivity.this).getBoolean(AtomTrackPlugin.bSwitchKey, false));
                        TrackLogActivity.persistToggleFor(TrackLogActivity.this, TrackLogActivity.getDebugToggle(TrackLogActivity.this), AtomTrackPlugin.bSwitchKey, TrackLogActivity.isDebugEnabled(TrackLogActivity.this));
                        TrackVerifyManager.getInstance().setCheckSpmCnt(TrackLogActivity.isDebugEnabled(TrackLogActivity.this));
                    }
                }
            });
            this.ruleEntry.setOnClickListener(new View.OnClickListener() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        Intent intent = new Intent();
                        // Opens TrackRuleActivity with the boolean extra "atom_hide_dash_board"
                        // set to true.
                        intent.putExtra("atom_hide_dash_board", true);
                        intent.setClass(TrackLogActivity.this, TrackRuleActivity.class);
                        TrackLogActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * SharedPreferences.apply updates the in-memory values at once and writes to disk in the
     * background, so the next tap's getBoolean already sees the new value; the icon changes only
     * after the value is stored.
     */
    private void persistToggle(SuperTextView toggle, String key, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/coorchice/library/SuperTextView;Ljava/lang/String;Z)V", new Object[]{this, toggle, key, value});
        } else if (this.prefs != null) {
            this.prefs.edit().putBoolean(key, value).apply();
            this.updateToggleIcon(toggle, value);
        }
    }

    /**
     * false shows the off drawable and true the on drawable.
     */
    private void updateToggleIcon(SuperTextView toggle, boolean value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lcom/coorchice/library/SuperTextView;Z)V", new Object[]{this, toggle, value});
        } else if (!value) {
            toggle.setDrawable(R.drawable.atom_ic_switch_off);
        } else {
            toggle.setDrawable(R.drawable.atom_ic_switch_on);
        }
    }

    /**
     * TrackCenter.dispatch calls this receiver only for the action "track_send_msg".
     */
    private void registerReceiver() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("e.()V", new Object[]{this});
        } else {
            this.receiver = new Receiver("track_send_msg") {
                public transient static volatile IpChange $ipChange;

                @Override
                public void onReceive(Object msg) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, msg});
                    } else {
                        // A message of any other type throws ClassCastException here, which
                        // TrackCenter.dispatch catches and prints, ending that delivery.
                        AtomTrackBean bean = (AtomTrackBean) msg;
                        // Runs on whichever thread called TrackCenter.dispatch.
                        TrackLogActivity.getLogView(TrackLogActivity.this).refreshItem(bean);
                        super.onReceive(msg);
                    }
                }
            };
            TrackCenter.getInstance().register(this.receiver);
            // Rules are requested only while the track switch is on; the result is not used here.
            if (AtomTrackPlugin.isTrackSwitchOn()) {
                TrackRuleManager.getInstance().getRules();
            }

        }
    }

    /**
     * The layout supplies the views that initExtra looks up by id.
     */
    @Override
    public int getLayoutResId() {
        return $ipChange != null && $ipChange instanceof IpChange ? ((Number) $ipChange.ipc$dispatch("c.()I", new Object[]{this})).intValue() : R.layout.atom_layout_track_log;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onPointerCaptureChanged.(Z)V", new Object[]{this, hasCapture});
        } else {
            super.onPointerCaptureChanged(hasCapture);
        }
    }

    /**
     * The anonymous receiver holds a reference to this activity, so unregistering removes it from
     * TrackCenter's list; the null checks cover a destroy that comes before initExtra has run.
     */
    @Override
    public void onDestroy() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            super.onDestroy();
            if (this.receiver != null) {
                TrackCenter.getInstance().unregister(this.receiver);
            }

            if (this.logView != null) {
                this.logView.releaseSP();
            }

        }
    }

    // Routes super calls requested by a hot patch to the matching superclass method.
    public static Object ipc$super(TrackLogActivity activity, String name, Object... args) {
        try {
            // Picks the target by name.hashCode: one fixed value calls super$onDestroy, the other
            // calls super$onResume, and any other name throws InstantReloadException naming the
            // method, its hash and this class.
            int hashCode = name.hashCode();
            if (hashCode != -1512649357) {
                if (hashCode != -1504501726) {
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()),
                            "mivevan/android/FAtomKitAndroid/plugins/AtomTrack/TrackLogActivity"));
                }
                activity.super$onDestroy();
                return null;
            }
            activity.super$onResume();
            return null;
        } catch (Throwable thrown) {
            // rethrow$ passes any Throwable on unchanged, checked ones included, without wrapping
            // it.
            throw rethrow$(thrown);
        }
    }

    @Override
    public String getPageName() {
        // Returns null unless a patch supplies a value.
        return $ipChange != null && $ipChange instanceof IpChange ? (String) $ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this}) : null;
    }

    @Override
    public String getPageSpmCnt() {
        // Likewise null unless patched.
        return $ipChange != null && $ipChange instanceof IpChange ? (String) $ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this}) : null;
    }

    /**
     * T is inferred as an unchecked type, so no throws clause is needed; the erased cast does
     * nothing at run time, and the return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super, so ipc$super reaches the superclass onDestroy through
     * this instance method.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives ipc$super the same route to the superclass onResume.
     */
    private void super$onResume() {
        super.onResume();
    }
}
