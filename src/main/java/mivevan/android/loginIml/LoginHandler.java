/*
 * Wraps the login SDK in one lazily created singleton for the process. The first construction maps
 * the app environment to a login environment type, starts RPSDK, restores the last saved account
 * site from a per-process preferences file, initializes the login SDK and registers a broadcast
 * receiver. That receiver turns SDK login broadcasts into listener callbacks, local in-app
 * broadcasts and tracking events. On success it also copies session cookies onto extra domains in
 * the WebView cookie store and saves the serialized cookies. The public instance methods mostly
 * pass straight through to the static Login API.
 */
package mivevan.android.loginIml;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.security.rp.RPSDK;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.session.cookies.LoginCookie;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.logger.Logger;
import mivevan.android.login.LoginListener;
import mivevan.android.loginIml.site.AccountSite;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.IntentFactory;
import app.bridge.PrefixedBuilderFactory;

public class LoginHandler {

  private final static String TAG = "LoginHandler";
  private final Logger logger;
  /**
   * Holds the current account site. It is passed to Login.init, seeded from preferences and
   * updated by saveLoginSite after each successful login.
   */
  private final NTaobaoAppProvider appProvider;

  public static boolean loggedIn = false;
  /**
   * Shared across the process without synchronization; the receiver below sets this to false on
   * reset status and on cancel.
   */
  public static boolean loginInProgress = false;
  public static boolean customLogin = false;
  public static boolean loginButtonClicked = false;
  /**
   * Volatile so the double-checked null test in getInstance sees a fully constructed handler from
   * another thread.
   */
  private static volatile LoginHandler instance;

  /**
   * Starts as ONLINE and is overwritten once in the constructor, only when an Environment service
   * exists.
   */
  public static LoginEnvType loginEnvType = LoginEnvType.ONLINE;

  private final Context context;
  private final Environment environment;

  /**
   * Copy-on-write list, so the notify loops can iterate while other code adds or removes listeners
   * without a ConcurrentModificationException.
   */
  private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Private; reached only through getInstance, so the SDK setup and receiver registration below
   * run once per process.
   */
  private LoginHandler() {
    logger = GetIt.getService(Logger.class);
    appProvider = new NTaobaoAppProvider();
    logger.d(TAG, "Enter LoginHandler()");

    context = StaticContext.getApplication();
    environment = GetIt.getService(Environment.class);
    // Marks a new session in the "userinfo" file using a synchronous commit, before any SDK setup
    // happens.
    context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("newSession", true).commit();

    // With no Environment service none of the SDK setup or receiver registration runs; only the
    // error at the end is logged.
    if (this.environment != null) {
      LoginEnvType loginEnvType;
      EnvConstant envModeEnum = this.environment.getEnvConstant();
      // Mapping: DAILY or DAILY2 gives DEV, PRECAST gives PRE, and any other value, including
      // null, keeps ONLINE.
      loginEnvType = LoginEnvType.ONLINE;
      // Catching Throwable means an RPSDK failure doesn't stop Login.init below. The type is
      // assigned before each initialize call, so PRECAST still yields PRE even if RPSDK throws.
      try {
        if (envModeEnum != EnvConstant.DAILY && envModeEnum != EnvConstant.DAILY2) {
          if (envModeEnum == EnvConstant.PRECAST) {
            loginEnvType = LoginEnvType.PRE;
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_PRE, context);
            logger.d(TAG, "login are in precast");
          } else {
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE, context);
            logger.d(TAG, "login are in release");
          }
        } else {

          loginEnvType = LoginEnvType.DEV;
          RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_DAILY, context);
          logger.d(TAG, "login are in daily");
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      LoginHandler.loginEnvType = loginEnvType;
      String ttid = environment.getTtid();
      String version = VersionUtils.getVersionName(context);
      // Separate files for the channel process and the main process, so each keeps its own
      // last-used site.
      SharedPreferences sharedPreferences = context.getSharedPreferences(isChannelProcess() ? "user_site_channel" : "user_site_main", Context.MODE_PRIVATE);
      // Restores the site before Login.init so the provider reports it from the start; 0 when
      // nothing was saved.
      appProvider.setSite(sharedPreferences != null ? sharedPreferences.getInt("latest_site", 0) : 0);
      Login.init(context, ttid, version, loginEnvType, appProvider);
      LoginStatus.init(context);

      // Creates appearance extensions only if none are set, keeping any existing ones; the next
      // line dereferences them, so they must be non-null by then.
      if (AliUserLogin.mAppreanceExtentions == null) {

        LoginApprearanceExtensions loginApprearanceExtensions = new LoginApprearanceExtensions();
        loginApprearanceExtensions.setNeedHelp(true);
        AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);
      }
      AliUserLogin.mAppreanceExtentions.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);

      // Registered once per singleton; the anonymous receiver keeps a reference to this handler
      // for its whole lifetime.
      LoginBroadcastHelper.registerLoginReceiver(context, new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent == null) {
            return ;
          } else {
            // Maps the intent action string to the enum constant of the same name.
            LoginAction loginAction = LoginAction.valueOf(intent.getAction());
            if (loginAction == null) {
              return ;
            } else {
              switch (loginAction) {

                case NOTIFY_RESET_STATUS: {
                  LoginHandler.this.logger.d(LoginHandler.TAG, "login reset status");
                  LoginHandler.loginInProgress = false;
                  return ;
                }

                // Order matters: saveLoginSite runs first, so the site read below and the site
                // reported by trackLoginStatus are the new one.
                case NOTIFY_LOGIN_SUCCESS: {
                  LoginHandler.this.logger.d(LoginHandler.TAG, "login success");
                  LoginHandler.saveLoginSite(LoginHandler.this);
                  LoginHandler.notifyLogin(LoginHandler.this);
                  // Tells in-app components about the login, with nick and token as extras.
                  Intent loginIntent = IntentFactory.actionIntent("com.taobao.trip.commbiz.login");
                  loginIntent.putExtra("userNick", Login.getNick());
                  loginIntent.putExtra("token", Login.getLoginToken());
                  LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(loginIntent);

                  int site = LoginHandler.getInstance().getDataProvider().getSite();
                  ArrayList<String> siteDomains = AccountSite.siteDomains;
                  // Site value 89 copies cookies to every entry in AccountSite.siteDomains and to
                  // four fixed common domains; any other site only copies cookies to the single
                  // fixed domain in the else branch.
                  if (site == 89) {

                    try {
                      List<LoginCookie> loginCookieList = SessionManager.getInstance(StaticContext.getApplication()).getCookies();
                      if (loginCookieList != null && !loginCookieList.isEmpty()) {
                        if (AccountSite.siteDomains != null && !AccountSite.siteDomains.isEmpty()) {
                          //为每个 siteDomains 添加 Cookie
                          for (String siteDomain : AccountSite.siteDomains) {
                            // A site domain is skipped if any session cookie's domain contains it
                            // as a substring.
                            boolean hasDomain = false;
                            for (LoginCookie cookie : loginCookieList) {
                              if (TextUtils.isEmpty(cookie.domain)) {
                                continue;
                              }

                              if (cookie.domain.contains(siteDomain)) {
                                hasDomain = true;
                                break;
                              }
                            }
                            if (hasDomain) {
                              continue;
                            }

                            // For each cookie whose domain contains one of the two markers, the
                            // domain is swapped to the target, the cookie is serialized with
                            // toString and written to the WebView store, and the original domain
                            // is put back so the session's cookie objects keep their values.
                            for (LoginCookie cookie : loginCookieList) {
                              String originalDomain = cookie.domain;
                              if (!TextUtils.isEmpty(originalDomain)
                                      && (originalDomain.contains("alibaba") || originalDomain.contains("zenvelix.net"))) {
                                cookie.domain = siteDomain;
                                String cookieStr = cookie.toString();
                                android.webkit.CookieManager.getInstance().setCookie(siteDomain, cookieStr);
                                LoginTLogAdapter.d("loginsdk.LoginSessionManager", "add cookies to domain:" + siteDomain);
                                cookie.domain = originalDomain;
                              }
                            }
                            // Flushes once per site domain so the written cookies reach persistent
                            // storage.
                            android.webkit.CookieManager.getInstance().flush();
                          }
                        }
                      }
                    } catch (Throwable e) {
                      GetIt.getService(Logger.class).e("TripLoginCustom", e.toString());
                    }

                    // 为tmall.com和tmall.hk补充淘系domain的cookie
                    try {
                      // Fetches the session cookies again; the earlier loop restored every domain
                      // it changed, so this list holds the original domains.
                      List<LoginCookie> loginCookieList = SessionManager.getInstance(StaticContext.getApplication()).getCookies();
                      if (loginCookieList != null && !loginCookieList.isEmpty()) {
                        GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: total cookies count = " + loginCookieList.size());
                        // 需要补充的domain列表
                        String[] commonDomains = {".tmall.com", "www.tmall.com", ".tmall.hk", "www.tmall.hk"};
                        for (String domain : commonDomains) {
                          GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: processing domain = " + domain);
                          
                          // 检查是否已经存在该domain的cookie
                          boolean hasDomain = false;
                          for (LoginCookie cookie : loginCookieList) {
                            if (TextUtils.isEmpty(cookie.domain)) {
                              continue;
                            }
                            // 检查domain是否匹配（去掉前导.进行比较）
                            String cookieDomain = cookie.domain.replaceFirst("^\\.?", "");
                            String targetDomain = domain.replaceFirst("^\\.?", "");
                            if (cookieDomain.contains(targetDomain)) {
                              hasDomain = true;
                              GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: domain " + domain + " already exists in cookies");
                              break;
                            }
                          }
                          
                          // 如果cookie中没有该domain，从淘系domain的cookie中获取并补充
                          if (!hasDomain) {
                            GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: domain " + domain + " not found, injecting...");
                            // Uses a wider marker set than the site-domain loop, with four
                            // substrings, and swaps and restores each domain the same way.
                            for (LoginCookie cookie : loginCookieList) {
                              String originalDomain = cookie.domain;
                              // 只处理.taobao.com、.tmall.com等淘系domain的cookie
                              if (!TextUtils.isEmpty(originalDomain)
                                      && (originalDomain.contains("alibaba") || originalDomain.contains("taobao") 
                                      || originalDomain.contains("tmall") || originalDomain.contains("zenvelix.net"))) {
                                GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: injecting cookie from " + originalDomain + " to " + domain);
                                // 修改domain为目标domain
                                cookie.domain = domain;
                                String cookieStr = cookie.toString();
                                android.webkit.CookieManager.getInstance().setCookie(domain, cookieStr);
                                LoginTLogAdapter.d("loginsdk.LoginSessionManager", "add cookies to common domain:" + domain);
                                GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: injected cookie to " + domain);
                                // 恢复原始domain
                                cookie.domain = originalDomain;
                              }
                            }
                            // Flushes only for domains that were missing; present domains take the
                            // else branch.
                            android.webkit.CookieManager.getInstance().flush();
                            GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: flushed cookies for domain " + domain);
                          } else {
                            GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: skip domain " + domain + ", already exists");
                          }
                        }
                        GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: completed injection for all tmall domains");
                      } else {
                        GetIt.getService(Logger.class).d("ebk_log", "injectCookieForCommonDomains: loginCookieList is null or empty");
                      }
                    } catch (Throwable e) {
                      GetIt.getService(Logger.class).e("ebk_log", PrefixedBuilderFactory.create("injectCookieForCommonDomains error: ").append(e.toString()).toString());
                      GetIt.getService(Logger.class).e("TripLoginCustom", e.toString());
                    }
                  } else {
                    //为.alitrip.com补充.taobao.com的cookie
                    try {
                      List<LoginCookie> loginCookieList = SessionManager.getInstance(StaticContext.getApplication()).getCookies();
                      if (loginCookieList != null && !loginCookieList.isEmpty()) {
                        // Any cookie whose domain contains the fixed marker counts as already
                        // present, and then nothing is copied.
                        boolean hasDomain = false;
                        for (LoginCookie cookie : loginCookieList) {
                          if (TextUtils.isEmpty(cookie.domain)) {
                            continue;
                          }

                          if (cookie.domain.contains("alitrip")) {
                            hasDomain = true;
                            break;
                          }
                        }
                        if (!hasDomain) {
                          for (LoginCookie cookie : loginCookieList) {
                            String originalDomain = cookie.domain;
                            // Copies only cookies whose domain contains the fixed suffix, writing
                            // them under the single target domain and restoring the original
                            // afterwards.
                            if (!TextUtils.isEmpty(originalDomain) && originalDomain.contains(".taobao.com")) {
                              cookie.domain = ".alitrip.com";
                              String cookieStr = cookie.toString();
                              android.webkit.CookieManager.getInstance().setCookie(".alitrip.com", cookieStr);
                              LoginTLogAdapter.d("loginsdk.LoginSessionManager", "add cookies to domain:.alitrip.com");
                              cookie.domain = originalDomain;
                            }
                          }
                          android.webkit.CookieManager.getInstance().flush();
                        }
                      }
                    } catch (Throwable e) {
                      GetIt.getService(Logger.class).e("TripLoginCustom", e.toString());
                    }

                  }

                  //把新的cookie写到Preferences里面
                  try {
                    // Saves every session cookie, serialized, under "COOKIES". A null list leaves
                    // the previous value; an empty list stores an empty array.
                    Application application = StaticContext.getApplication();
                    List<LoginCookie> cookies = SessionManager.getInstance(application).getCookies();
                    if (cookies != null) {
                      ArrayList<String> cookieStringist = new ArrayList<String>();
                      for (int i = 0; i < cookies.size(); i++) {
                        cookieStringist.add(cookies.get(i).toString());
                      }
                      String[] ary = cookieStringist.toArray(new String[cookieStringist.size()]);
                      Preferences.getInstance(application).putStringArray("COOKIES", ary);
                    }
                  } catch (Throwable e) {
                    GetIt.getService(Logger.class).e("TripLoginCustom", e.toString());
                  }
                  //清除重登次数
                  StaticContext.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("retry_count", 0).commit();
                  GetIt.getService(Logger.class).i("TripLoginCustom", "clear retry count");

                  logger.d(TAG, "login success count");

                  // Tracking runs last, after site, cookies and retry count are settled.
                  LoginHandler.trackLoginStatus(LoginHandler.this, "success");

                  break;
                }
                // Clears the shared flag, then calls the listeners, then tracks, then tells in-app
                // components through a local broadcast.
                case NOTIFY_LOGOUT: {
                  LoginHandler.this.logger.d(LoginHandler.TAG, "login logout");
                  LoginHandler.loggedIn = false;
                  LoginHandler.notifyLogout(LoginHandler.this);
                  LoginHandler.trackLoginStatus(LoginHandler.this, "logout");
                  Intent out = IntentFactory.actionIntent("com.taobao.trip.commbiz.logout");
                  LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(out);
                  break;
                }
                // Only clears the in-progress flag and broadcasts; listeners get no callback for a
                // cancel.
                case NOTIFY_LOGIN_CANCEL: {
                  LoginHandler.this.logger.i(LoginHandler.TAG, "login cancel");
                  loginInProgress = false;
                  Intent out = IntentFactory.actionIntent("com.taobao.trip.commbiz.logincanceled");
                  LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(out);

                  LoginHandler.trackLoginStatus(LoginHandler.this, "cancel");
                  break;
                }
                case NOTIFY_LOGIN_FAILED: {
                  LoginHandler.this.logger.w(LoginHandler.TAG, "login failed");
                  // The in-progress flag here only affects logging; it isn't cleared on failure.
                  if (loginInProgress) {
                    logger.d(TAG, "login failed count");
                  }
                  // Listeners get the reason if it is non-empty, otherwise the message. For
                  // example, reason null and message "" gives the fixed default text.
                  String reason = intent.getStringExtra("loginFailReason");
                  String message = intent.getStringExtra("message");

                  if (TextUtils.isEmpty(message)) {
                    message = "登录失败了~";
                  }
                  LoginHandler.notifyLoginError(LoginHandler.this, TextUtils.isEmpty(reason) ? message : reason);

                  Intent out = IntentFactory.actionIntent("com.taobao.trip.commbiz.loginfailed");
                  LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(out);

                  LoginHandler.trackLoginStatus(LoginHandler.this, "fail");
                  break;
                }
                default:
                  break;
              }
            }
          }
        }

      });
      logger.d(LoginHandler.TAG, "Exit LoginHandler()");
    } else {
      logger.e(TAG, "login init ,Environment is null");
    }
  }

  /**
   * Double-checked creation: the first caller runs the whole constructor, including SDK init, and
   * every later call returns the same instance.
   */
  public static LoginHandler getInstance() {
    GetIt.getService(Logger.class).d(TAG, "Enter LoginHandler getInstance");
    if (instance == null) {
      synchronized ("v3") {
        if (instance == null) {
          instance = new LoginHandler();
        }
      }
    }
    GetIt.getService(Logger.class).d(TAG, "Exit LoginHandler getInstance");
    return instance;
  }

  /**
   * Decides the channel process by the process-name suffix "channel"; a null name counts as the
   * main process.
   */
  private boolean isChannelProcess() {
    final String processName = LauncherUtil.getProcessName(context);
    if (null != processName && processName.endsWith("channel")) {
      logger.d(TAG, "current process is in channel");
      return true;
    } else {
      return false;
    }
  }

  /**
   * Duplicates, judged by equals, are ignored, so a listener added twice is called once per event.
   */
  public void addLoginListener(LoginListener loginListener) {
    if (!listeners.contains(loginListener)) {
      logger.d(TAG, "add login listener");
      listeners.add(loginListener);
    }
  }

  /**
   * Reads the site from the SDK, updates the provider, and saves it asynchronously with apply into
   * the file for this process. Exceptions are swallowed so the success flow continues.
   */
  static void saveLoginSite(LoginHandler handler) {
    try {
      int site = Login.getLoginSite();
      handler.appProvider.setSite(site);
      String key = handler.isChannelProcess() ? "user_site_channel" : "user_site_main";

      SharedPreferences sharedPreferences = handler.context.getSharedPreferences(key, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt("latest_site", site);
      editor.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Listeners run on the receiver's thread, in the order they were added.
   */
  static void notifyLogin(LoginHandler handler) {
    if (!handler.listeners.isEmpty()) {
      for (LoginListener loginListener : handler.listeners) {
        loginListener.onLogin();
      }
    }
  }

  /**
   * Tracking is skipped in the channel process. The site is read from the singleton's provider,
   * which is the same handler passed in once construction is done.
   */
  static void trackLoginStatus(LoginHandler handler, String status) {
    if (!handler.isChannelProcess()) {
      // 埋点登陆状态
      try {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("site", String.valueOf(LoginHandler.getInstance().appProvider.getSite()));
        map.put("status", status);
        UniApi.getUserTracker().trackCommitEvent("trip_login_status", "login", map);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each listener receives the same already chosen failure text.
   */
  static void notifyLoginError(LoginHandler handler, String failReason) {
    if (!handler.listeners.isEmpty()) {
      for (LoginListener loginListener : handler.listeners) {
        loginListener.onError(failReason);
      }
    }
  }

  /**
   * Called only from the logout broadcast handling, after the shared flag is cleared.
   */
  static void notifyLogout(LoginHandler handler) {
    if (!handler.listeners.isEmpty()) {
      for (LoginListener loginListener : handler.listeners) {
        loginListener.onLogout();
      }
    }
  }

  /**
   * Exposes the provider whose site the receiver reads after a successful login.
   */
  public DataProvider getDataProvider() {
    return appProvider;
  }

  /**
   * Forwards showUI and bundle to the SDK. The resulting login broadcasts are handled by the
   * receiver registered in the constructor.
   */
  public void login(boolean showUI, Bundle bundle, int requestCode) {
    logger.d(TAG, "start login,showUI:" + showUI + ",requestCode:" + requestCode);
    Login.login(showUI, bundle);
  }


  /**
   * Removing a listener that was never added leaves the list unchanged.
   */
  public void removeLoginListener(LoginListener loginListener) {
    logger.d(TAG, "remove login listener");
    listeners.remove(loginListener);
  }

  /**
   * The SDK's logout broadcast is handled by the NOTIFY_LOGOUT branch of the receiver.
   */
  public void logout() {
    logger.d(TAG, "logout");
    Login.logout();
  }

  /**
   * Asks the SDK whether the session is valid rather than reading the static flags.
   */
  public boolean hasLogin() {
    return Login.checkSessionValid();
  }

  /**
   * This getter and each one after it read straight from the static Login API with no caching, so
   * values reflect the SDK's current session.
   */
  public String getSid() {
    return Login.getSid();
  }

  public String getSubSid() {
    return Login.getSubSid();
  }

  public String getUserId() {
    return Login.getUserId();
  }

  public String getUserNick() {
    return Login.getNick();
  }

  public String getDisplayNick() {
    return Login.getDisplayNick();
  }

  public String getUserEcode() {
    return Login.getEcode();
  }

  public String getHeadPicLink() {
    return Login.getHeadPicLink();
  }

  public String getLoginToken() {
    return Login.getLoginToken();
  }

  public String getSsoToken() {
    return Login.getSsoToken();
  }

  public String getLoginTime() {
    return Login.getLoginTime();
  }

  public String getOneTimeToken() {
    return Login.getOneTimeToken();
  }

  public String getEmail() {
    return Login.getEmail();
  }

  public String getLoginPhone() {
    return Login.getLoginPhone();
  }

  /**
   * Uses the context passed in for navigation, not the application context stored in this handler.
   */
  public void navByScene(Context context, String scene) {
    logger.d(TAG, "navByScene:" + scene);
    Login.navByScene(context, scene);
  }

}
