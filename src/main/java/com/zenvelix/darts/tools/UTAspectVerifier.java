/*
 * Checks UT tracking calls while the app runs and uploads any rule violations it finds. The page
 * handlers for appear, update-properties and disappear keep two static page objects, currentPage
 * and disappearedPage, so that later records can be matched to the page they belong to.
 * handlerUtSend drops some event ids, records the record's spm-cnt in RunningSpmCache, and then
 * passes the raw record string to verifyUtRecord. verifyUtRecord clears the shared errorInfo, runs
 * the page-name check, and then runs one check family picked by event id: 2001, 2101 or 2201. Each
 * check appends ErrorInfo.Error entries, and any entries are posted through DartsNetManager to
 * UPLOAD_URL.
 */
package com.zenvelix.darts.tools;

import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.darts.DartsConfigManager;
import com.zenvelix.darts.RunningSpmCache;
import com.zenvelix.darts.net.DartsNetConstant;
import com.zenvelix.darts.net.DartsNetManager;
import com.zenvelix.darts.net.bean.ErrorInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.Utils;
import com.ut.mini.UTAnalytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.aspectj.lang.annotation.Aspect;

/**
 * ut校验AOP
 */
@Aspect
public class UTAspectVerifier {

    /**
     * When this holds an IpChange instance, every method hands its call to ipc$dispatch with a
     * descriptor string and its arguments. The method then returns that result or returns at once,
     * and its own body is skipped. A null value fails instanceof, so the local code runs.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Lazily created singleton, published through the double-checked lock in getInstance. The
     * field is volatile so that a half-built instance is never seen.
     */
    private static volatile UTAspectVerifier instance = null;

    /**
     * Passed as the last argument of every generateParams call in this class, so each upload
     * carries the same value.
     */
    private static final String UT_CODE_TRACK_REF_VERSION = "1.5";

    static {
        ReportUtil.a(1649579687);
    }

    /**
     * 开关
     */
    private static boolean enabled = false;

    /**
     * 当前页面
     */
    private static Object currentPage;
    /**
     * 消耗的页面
     */
    private static Object disappearedPage;

    /**
     * Shared by verifyUtRecord and the check helpers it calls. verifyUtRecord resets it at the
     * start of each record, and the helpers append to it only when both it and its list are
     * non-null. The page lifecycle handlers use a local ErrorInfo of the same name instead, so
     * they never touch this one.
     */
    private ErrorInfo errorInfo;

    /**
     * The constructor fills errorInfo so that the first verifyUtRecord call normally finds it
     * non-null and clears or fills its list. verifyUtRecord also handles a null value.
     */
    private UTAspectVerifier() {
        errorInfo = new ErrorInfo();
    }

    /**
     * Uses double-checked locking: an unsynchronized null test, then a second test under the class
     * lock. Two threads that race on the first call still create only one instance.
     */
    public static UTAspectVerifier getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UTAspectVerifier) ipChange.ipc$dispatch("getInstance.()Lcom/zenvelix/darts/tools/UTAspectVerifier;", new Object[0]);
        } else if (instance == null) {
            synchronized (UTAspectVerifier.class) {
                if (instance == null) instance = new UTAspectVerifier();

            }
        }
        return instance;
    }

    /**
     * Without a dispatch target this method does nothing. The real work for a page appearing is in
     * handlerUtPageAppear.
     */
    public void utPageAppear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("utPageAppear.()V", new Object[]{this});
        }
    }

    /**
     * Records page as currentPage unless a different page is still current. Example: A appears,
     * then B appears before A disappears; currentPage is A and not equal to B, so
     * ERROR_PAGE_APPEAR_REENTRY is reported with the message "A,<msg>", and currentPage stays A. A
     * null page records nothing and reports nothing. If A appears twice, the equal test passes and
     * A is simply stored again.
     */
    public void handlerUtPageAppear(Object page) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch( "handlerUtPageAppear.(Ljava/lang/Object;)V", new Object[]{this, page} );
            return;
        }
        // The enabled flag is read again from configuration on every event, so a config change
        // takes effect at the next page event without a restart.
        if (!isDebuggerAttached()) {
            refreshEnabledConfig();
            if (enabled) {
                ErrorInfo errorInfo = new ErrorInfo();
                // Each appear clears disappearedPage. After this, resolvePageObject has no
                // disappeared page to return for 2001 records until the next disappear.
                disappearedPage = null;
                Log.i("ZenvelixDarts", "handlerUtPageAppear, page obj:" + page);
                if (Objects.nonNull(page)) {
                    if (Objects.nonNull(currentPage) && !currentPage.equals(page)) {
                        ErrorInfo.Error error = new ErrorInfo.Error();
                        error.setCode(UTErrorMsgConstant.ERROR_PAGE_APPEAR_REENTRY.getCode());
                        error.setMsg(currentPage.toString() + "," + UTErrorMsgConstant.ERROR_PAGE_APPEAR_REENTRY.getMsg());
                        if (errorInfo.getErrorInfos() != null) errorInfo.getErrorInfos().add(error);
                    } else {
                        currentPage = page;
                    }
                }
                // Upload only when this event produced an error. The event id is fixed at "2001",
                // and both the page name and the page object field are currentPage.toString(), or
                // "" when there is no current page.
                if (Objects.nonNull(errorInfo.getErrorInfos()) && errorInfo.getErrorInfos().size() > 0) {
                    String pageName = currentPage == null ? "" : currentPage.toString();
                    String pageObj = currentPage != null ? currentPage.toString() : "";
                    String errorInfos = DartsNetManager.getInstance().generateErrorInfos(errorInfo);
                    HashMap<String, String> params = DartsNetManager.getInstance().generateParams("2001", pageName, "", "", errorInfos, "", pageObj, UT_CODE_TRACK_REF_VERSION);
                    DartsNetManager.getInstance().sendPostRequestAsync(DartsNetConstant.UPLOAD_URL, params);
                }
            }
        }
    }

    /**
     * Does nothing without a dispatch target. The property-update logic is in
     * handlerUtUpdatePageProperties.
     */
    public void utUpdatePageProperties() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("utUpdatePageProperties.()V", new Object[]{this});
        }
    }

    /**
     * Checks that a page-properties update targets the page that is currently shown. It reports
     * ERROR_PAGE_UPDATE_PROPERTIES_OBJ_NOT_MATCH in three cases: page is null, no page is current,
     * or page differs from currentPage. Unlike the appear and disappear handlers, it never changes
     * currentPage or disappearedPage.
     */
    public void handlerUtUpdatePageProperties(Object page) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("handlerUtUpdatePageProperties.(Ljava/lang/Object;)V", new Object[]{this, page} );
            return;
        }
        if (!isDebuggerAttached()) {
            refreshEnabledConfig();
            if (enabled) {
                ErrorInfo errorInfo = new ErrorInfo();
                Log.i("ZenvelixDarts", "handlerUtUpdatePageProperties, page obj:" + page);
                // A null page is reported without a page prefix in the message, because there is
                // no object to print.
                if (Objects.isNull(page)) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_PAGE_UPDATE_PROPERTIES_OBJ_NOT_MATCH.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_PAGE_UPDATE_PROPERTIES_OBJ_NOT_MATCH.getMsg());
                    if (errorInfo.getErrorInfos() != null) errorInfo.getErrorInfos().add(error);
                } else {
                    // Equality is tested with page.equals, so the page object's own equals decides
                    // the match. When no page has appeared, any update counts as a mismatch.
                    if (Objects.isNull(currentPage) || !page.equals(currentPage)) {
                        ErrorInfo.Error error = new ErrorInfo.Error();
                        error.setCode(UTErrorMsgConstant.ERROR_PAGE_UPDATE_PROPERTIES_OBJ_NOT_MATCH.getCode());
                        error.setMsg(page.toString() + "," + UTErrorMsgConstant.ERROR_PAGE_UPDATE_PROPERTIES_OBJ_NOT_MATCH.getMsg());
                        if (errorInfo.getErrorInfos() != null) errorInfo.getErrorInfos().add(error);
                    }
                }
                // The upload names currentPage, not the page that was passed in. When the mismatch
                // came from a missing current page, both name fields are "".
                if (Objects.nonNull(errorInfo.getErrorInfos()) && errorInfo.getErrorInfos().size() > 0) {
                    String pageName = currentPage == null ? "" : currentPage.toString();
                    String pageObj = currentPage != null ? currentPage.toString() : "";
                    String errorInfos = DartsNetManager.getInstance().generateErrorInfos(errorInfo);
                    HashMap<String, String> params = DartsNetManager.getInstance().generateParams("2001", pageName, "", "", errorInfos, "", pageObj, UT_CODE_TRACK_REF_VERSION);
                    DartsNetManager.getInstance().sendPostRequestAsync(DartsNetConstant.UPLOAD_URL, params);
                }
            }
        }
    }

    /**
     * Does nothing without a dispatch target. The disappear logic is in handlerUtPageDisAppear.
     */
    public void utPageDisAppear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("utPageDisAppear.()V", new Object[]{this});
        }
    }

    /**
     * Stores page as disappearedPage, including a null page. It reports ERROR_PAGE_OBJ_NOT_MATCH
     * when page is null, no page is current, or page differs from currentPage. Example: A is
     * current and B disappears; the message is "B,<msg>". disappearedPage then stays set until the
     * next appear, which lets resolvePageObject match later 2001 records to this page.
     */
    public void handlerUtPageDisAppear(Object page) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("handlerUtPageDisAppear.(Ljava/lang/Object;)V", new Object[]{this, page} );
            return;
        }
        if (!isDebuggerAttached()) {
            refreshEnabledConfig();
            if (enabled) {
                ErrorInfo errorInfo = new ErrorInfo();
                Log.i("ZenvelixDarts", "handlerUtPageDisAppear, page obj:" + page);
                disappearedPage = page;
                if (disappearedPage == null) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_PAGE_OBJ_NOT_MATCH.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_PAGE_OBJ_NOT_MATCH.getMsg());
                    if (errorInfo.getErrorInfos() != null) errorInfo.getErrorInfos().add(error);
                } else {
                    if (Objects.isNull(currentPage) || !currentPage.equals(disappearedPage)) {
                        ErrorInfo.Error error = new ErrorInfo.Error();
                        error.setCode(UTErrorMsgConstant.ERROR_PAGE_OBJ_NOT_MATCH.getCode());
                        error.setMsg(disappearedPage.toString() + "," + UTErrorMsgConstant.ERROR_PAGE_OBJ_NOT_MATCH.getMsg());
                        if (errorInfo.getErrorInfos() != null) errorInfo.getErrorInfos().add(error);
                    }
                }
                // Cleared even after a mismatch, so the next appear starts from no current page
                // and is not reported as a re-entry.
                currentPage = null;
                if (Objects.nonNull(errorInfo.getErrorInfos()) && errorInfo.getErrorInfos().size() > 0) {
                    // Unlike the other two handlers, the upload names the page that disappeared,
                    // because currentPage has just been cleared.
                    String pageName = disappearedPage == null ? "" : disappearedPage.toString();
                    String pageObj = disappearedPage != null ? disappearedPage.toString() : "";
                    String errorInfos = DartsNetManager.getInstance().generateErrorInfos(errorInfo);
                    HashMap<String, String> params = DartsNetManager.getInstance().generateParams("2001", pageName, "", "", errorInfos, "", pageObj, UT_CODE_TRACK_REF_VERSION);
                    DartsNetManager.getInstance().sendPostRequestAsync(DartsNetConstant.UPLOAD_URL, params);
                }
            }
        }
    }

    /**
     * Does nothing without a dispatch target. Record checking starts in handlerUtSend.
     */
    public void utSend() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("utSend.()V", new Object[]{this});
        }
    }

    /**
     * Entry point for each raw UT record string. Empty records are ignored. cacheSpm must run
     * before verifyUtRecord: verifyCommonParams and verifySpmChain read the size and entries of
     * RunningSpmCache, and at that point the cache may already hold this record's own spm-cnt.
     */
    public void handlerUtSend(String ut) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("handlerUtSend.(Ljava/lang/String;)V", new Object[]{this, ut } );
            return;
        }
        if (!isDebuggerAttached()) {
            refreshEnabledConfig();
            if (enabled) {
                if (!TextUtils.isEmpty(ut)) {
                    // Matching is by substring, so any event id that begins with one of these
                    // digit runs is skipped too. For example, "EVENTID=10070" contains
                    // "EVENTID=1007". Skipped records are neither cached nor checked.
                    if (!ut.contains("EVENTID=66001") && !ut.contains("EVENTID=66002") && !ut.contains("EVENTID=19999")
                            && !ut.contains("EVENTID=1012") && !ut.contains("EVENTID=1010") && !ut.contains("EVENTID=1007") && !ut.contains("EVENTID=65178")) {
                        cacheSpm(ut);
                        verifyUtRecord(ut);
                    }
                }
            }
        }
    }

    /**
     * Synchronized because every check writes to the single errorInfo field. Two records checked
     * at once would otherwise mix their errors or clear each other's list. The method throws
     * IOException because verifyExpData can throw UnsupportedEncodingException, which is a
     * subclass of IOException.
     */
    private synchronized void verifyUtRecord(String utString) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, utString } );
            return;
        }
        // Records carrying isbk=1 are skipped here, although cacheSpm has already stored their
        // spm-cnt along with that flag.
        if (!TextUtils.isEmpty(utString) && !hasIsbkFlag(utString)) {
            // Covers three states so the list is empty before any check runs: a missing ErrorInfo
            // is created, an existing list is cleared, and a missing list is replaced by a new
            // ArrayList.
            if (errorInfo == null) {
                errorInfo = new ErrorInfo();
            } else if (errorInfo.getErrorInfos() != null) {
                errorInfo.getErrorInfos().clear();
            } else {
                errorInfo.setErrorInfos(new ArrayList<>());
            }
            // extractParam returns "" when the record has no PAGE= field. The empty name then
            // fails verifyPageName, and the lowercase tests below still run without error.
            String pageName = extractParam("PAGE=", utString);
            verifyPageName(utString, pageName);
            // The page-name check runs for every record. The event checks are skipped when the
            // page name contains "doraemon" or "login" in any letter case, or when it equals "UT"
            // exactly.
            if (!pageName.toLowerCase().contains("doraemon") && !pageName.toLowerCase().contains("login") && !pageName.equals("UT")) {
                // Event ids are matched by substring in this order. A record is checked as 2001,
                // 2101 or 2201, and at most one family runs.
                if (utString.contains("EVENTID=2001")) {
                    Log.i("ZenvelixDarts", utString);
                    verifyCommonParams(utString, pageName);
                } else if (utString.contains("EVENTID=2101")) {
                    Log.i("ZenvelixDarts", utString);
                    verifyClickSpm(utString);
                } else if (utString.contains("EVENTID=2201")) {
                    Log.i("ZenvelixDarts", utString);
                    verifyExpData(utString, pageName);
                }
            }
            // Every field sent is pulled from the raw record, and a missing field becomes "". The
            // whole record string goes in the args slot so the upload carries the full record.
            if (errorInfo != null && errorInfo.getErrorInfos() != null && errorInfo.getErrorInfos().size() > 0) {
                String eventId = extractParam("EVENTID=", utString);
                String spmPre = extractParam("spm-pre=", utString);
                String arg1 = extractParam("ARG1=", utString);
                // The key starts with ", " so that it does not match the "url=" inside "spm-url=".
                String url = extractParam(", url=", utString);
                String utArgs = utString;
                String errorInfos = DartsNetManager.getInstance().generateErrorInfos(errorInfo);
                HashMap<String, String> params = DartsNetManager.getInstance().generateParams(eventId, pageName, url, spmPre, errorInfos, arg1, utArgs, UT_CODE_TRACK_REF_VERSION);
                DartsNetManager.getInstance().sendPostRequestAsync(DartsNetConstant.UPLOAD_URL, params);
            }
        }
    }


    /**
     * Sorts the page name into three results. A missing PAGE= field, or a name that changes under
     * URL decoding, gives ERROR_PAGE_NAME_ERROR. A present but empty name also gives
     * ERROR_PAGE_NAME_ERROR. A non-empty name that is neither an http(s) URL nor prefixed "Page_"
     * gives ERROR_LOST_PAGE_PREFIX. Example: "PAGE=Home" gives the prefix error, while "Page_Home"
     * passes.
     */
    private void verifyPageName(String utString, String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, utString, pageName } );
            return;
        }
        Log.i("ZenvelixDarts", "page :" + pageName);
        // When PAGE= is absent, pageName is "", and the contains test alone decides this branch.
        if (!utString.contains("PAGE=") || isUrlEncoded(pageName)) {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_PAGE_NAME_ERROR.getCode());
            error.setMsg(pageName + "," + UTErrorMsgConstant.ERROR_PAGE_NAME_ERROR.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        } else if (!TextUtils.isEmpty(pageName)) {
            // Page names that hold an http or https URL are exempt from the "Page_" prefix rule.
            if (!containsHttpUrl(pageName) && !pageName.startsWith("Page_")) {
                ErrorInfo.Error error = new ErrorInfo.Error();
                error.setCode(UTErrorMsgConstant.ERROR_LOST_PAGE_PREFIX.getCode());
                error.setMsg(pageName + "," + UTErrorMsgConstant.ERROR_LOST_PAGE_PREFIX.getMsg());
                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                    errorInfo.getErrorInfos().add(error);
                }
            }
        } else {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_PAGE_NAME_ERROR.getCode());
            error.setMsg(pageName + "," + UTErrorMsgConstant.ERROR_PAGE_NAME_ERROR.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        }
    }

    /**
     * Called only for 2001 records. It reports ERROR_LOST_URL when the ", url=" field is missing
     * or empty. For a Weex or web page object, the url is passed through Utils.decodeURL and cut
     * at its first '?', and the remaining path must equal the page name exactly. Example:
     * "/a/b?x=1" becomes "/a/b", which must match PAGE.
     */
    private void verifyUrl(String utString, String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, utString, pageName } );
            return;
        }
        String url = extractParam(", url=", utString);
        Log.i("ZenvelixDarts", "url :" + url);
        if (!utString.contains(", url=") || TextUtils.isEmpty(url)) {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_LOST_URL.getCode());
            error.setMsg(UTErrorMsgConstant.ERROR_LOST_URL.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        } else {
            // For a 2001 record this resolves to disappearedPage, so the page that was last passed
            // to handlerUtPageDisAppear decides whether the url check applies.
            Object page = resolvePageObject(utString);
            if (Objects.nonNull(page) && (isWeexPage(page) || isWebPage(page))) {
                String decodedUrl = Utils.decodeURL(url);
                // Only the text before the first '?' is compared, so query parameters never cause
                // a mismatch.
                String urlWithoutQuery = decodedUrl.split("\\?")[0];
                if (!urlWithoutQuery.equals(pageName)) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_PAGE_NAME_URL_NOT_MATCH.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_PAGE_NAME_URL_NOT_MATCH.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
        }
    }

    /**
     * For a record whose resolved page is a Weex page by class name, the record must contain
     * "weex=1" somewhere, or ERROR_LOST_WEEX is reported. Records for any other page, or for no
     * page, pass.
     */
    private void verifyWeexParam(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, utString } );
            return;
        }
        Object page = resolvePageObject(utString);
        if (Objects.nonNull(page) && isWeexPage(page) && !utString.contains("weex=1")) {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_LOST_WEEX.getCode());
            error.setMsg(UTErrorMsgConstant.ERROR_LOST_WEEX.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        }
    }

    /**
     * Same rule as the Weex check, but for web pages: the record must contain "_ish5=1", or
     * ERROR_LOST_ISH5 is reported.
     */
    private void verifyIsh5Param(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, utString } );
            return;
        }
        Object page = resolvePageObject(utString);
        if (Objects.nonNull(page) && isWebPage(page) && !utString.contains("_ish5=1")) {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_LOST_ISH5.getCode());
            error.setMsg(UTErrorMsgConstant.ERROR_LOST_ISH5.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        }
    }

    /**
     * Checks that the referrer spm values in a page view agree with the pages recorded before it.
     * Each value is split on '.', and only the first two segments, A and B, are compared. With
     * three or more cache entries, spm-url is compared to getPrePageSpm() and spm-pre to
     * getBeforePrePageSpm(). With exactly two entries, only spm-url is compared.
     */
    private void verifySpmChain(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;)V", new Object[]{this, utString } );
            return;
        }
        if (RunningSpmCache.getSpmCache().size() >= 3) {
            String spmUrl = extractParam("spm-url=", utString);
            String spmPre = extractParam("spm-pre=", utString);
            String spmUrlInCache = RunningSpmCache.getPrePageSpm();
            String spmPreInCache = RunningSpmCache.getBeforePrePageSpm();
            if (Objects.nonNull(spmUrlInCache) && !TextUtils.isEmpty(spmUrlInCache)
                    && Objects.nonNull(spmUrl) && !TextUtils.isEmpty(spmUrl)) {
                // Example: spm-url "a1.b2.c.d" against a cached "a1.b9.x.y"; A matches but b2
                // differs from b9, so the error is reported. The message is formatted with both
                // full values.
                String[] spmUrlInCacheSpmArr = spmUrlInCache.split("\\.");
                String[] spmUrlSpmArr = spmUrl.split("\\.");
                if (!spmUrlInCacheSpmArr[0].equals(spmUrlSpmArr[0]) || !spmUrlInCacheSpmArr[1].equals(spmUrlSpmArr[1])) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_SPM_URL_NOT_MATCH_PREPAGE_SPM_CNT_AB.getCode());
                    error.setMsg(String.format(UTErrorMsgConstant.ERROR_SPM_URL_NOT_MATCH_PREPAGE_SPM_CNT_AB.getMsg(), spmUrl, spmUrlInCache));
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
            // A comparison is skipped when either side is empty. An absent field or an empty cache
            // slot therefore adds nothing here, since the missing-field errors come from
            // verifyCommonParams.
            if (Objects.nonNull(spmPreInCache) && !TextUtils.isEmpty(spmPreInCache)
                    && Objects.nonNull(spmPre) && !TextUtils.isEmpty(spmPre)) {
                String[] spmPreInCacheSpmArr = spmPreInCache.split("\\.");
                String[] spmPreSpmArr = spmPre.split("\\.");
                if (!spmPreInCacheSpmArr[0].equals(spmPreSpmArr[0]) || !spmPreInCacheSpmArr[1].equals(spmPreSpmArr[1])) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_SPM_PRE_NOT_MATCH_PRE_PREPAGE_SPM_CNT_AB.getCode());
                    error.setMsg(String.format(UTErrorMsgConstant.ERROR_SPM_PRE_NOT_MATCH_PRE_PREPAGE_SPM_CNT_AB.getMsg(), spmPre, spmPreInCache));
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
        } else if (RunningSpmCache.getSpmCache().size() >= 2) {
            String spmUrl = extractParam("spm-url=", utString);
            String spmUrlInCache = RunningSpmCache.getPrePageSpm();
            if (Objects.nonNull(spmUrlInCache) && !TextUtils.isEmpty(spmUrlInCache)
                    && Objects.nonNull(spmUrl) && !TextUtils.isEmpty(spmUrl)) {
                String[] spmUrlInCacheSpmArr = spmUrlInCache.split("\\.");
                String[] spmUrlSpmArr = spmUrl.split("\\.");
                if (!spmUrlInCacheSpmArr[0].equals(spmUrlSpmArr[0]) || !spmUrlInCacheSpmArr[1].equals(spmUrlSpmArr[1])) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_SPM_URL_NOT_MATCH_PREPAGE_SPM_CNT_AB.getCode());
                    error.setMsg(String.format(UTErrorMsgConstant.ERROR_SPM_URL_NOT_MATCH_PREPAGE_SPM_CNT_AB.getMsg(), spmUrl, spmUrlInCache));
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
        }
    }

    /**
     * Runs the page-view (2001) checks in this order: url, spm-cnt presence and shape, referrer
     * fields by cache size, the spm chain, and then the Weex and _ish5 markers. The four extracted
     * values are logged first, and an absent field shows as "".
     */
    private void verifyCommonParams(String utString, String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, utString, pageName } );
            return;
        }
        String spmCnt = extractParam("spm-cnt=", utString);
        Log.i("ZenvelixDarts", "spmCnt :" + spmCnt);
        String spmUrl = extractParam("spm-url=", utString);
        Log.i("ZenvelixDarts", "spmUrl :" + spmUrl);
        String spmPre = extractParam("spm-pre=", utString);
        Log.i("ZenvelixDarts", "spmPre :" + spmPre);
        // The key "_pre=" does not match inside "spm-pre=", since that key has '-' before "pre=".
        String pre = extractParam("_pre=", utString);
        Log.i("ZenvelixDarts", "_pre :" + pre);
        verifyUrl(utString, pageName);
        // spm-cnt must be present and non-empty. When it is, it must have at least four
        // dot-separated parts. Example: "a.b.c" splits into 3 parts and reports
        // ERROR_SPM_CNT_NO_C_D, while "a.b.c.d" passes.
        if (!utString.contains("spm-cnt=") || TextUtils.isEmpty(spmCnt)) {
            ErrorInfo.Error error = new ErrorInfo.Error();
            error.setCode(UTErrorMsgConstant.ERROR_LOST_SPM_CNT.getCode());
            error.setMsg(UTErrorMsgConstant.ERROR_LOST_SPM_CNT.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(error);
            }
        } else {
            String[] cntArr = spmCnt.split("\\.");
            if (cntArr.length < 4) {
                ErrorInfo.Error error = new ErrorInfo.Error();
                error.setCode(UTErrorMsgConstant.ERROR_SPM_CNT_NO_C_D.getCode());
                error.setMsg(UTErrorMsgConstant.ERROR_SPM_CNT_NO_C_D.getMsg());
                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                    errorInfo.getErrorInfos().add(error);
                }
            }
        }

        // Pages whose names contain "Page_Splash" or "Page_User_Guid" are exempt from the referrer
        // and chain checks. The Weex and _ish5 checks below still apply to them.
        if (!pageName.contains("Page_Splash")
                && !pageName.contains("Page_User_Guid")) {
            // The cache size can already include this record's own spm-cnt, because cacheSpm ran
            // first. Two entries are needed before spm-url and _pre are required, and three before
            // spm-pre is required.
            if (RunningSpmCache.getSpmCache().size() >= 2) {
                if (!utString.contains("spm-url=") || TextUtils.isEmpty(spmUrl)) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_LOST_SPM_URL.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_LOST_SPM_URL.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
                if (!utString.contains("_pre=") || TextUtils.isEmpty(pre)) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_LOST_PRE.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_LOST_PRE.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
            if (RunningSpmCache.getSpmCache().size() >= 3) {
                if (!utString.contains("spm-pre=") || TextUtils.isEmpty(spmPre)) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_LOST_SPM_PRE.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_LOST_SPM_PRE.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                }
            }
            verifySpmChain(utString);
        }
        verifyWeexParam(utString);
        verifyIsh5Param(utString);
    }

    /**
     * Applies to click (2101) records whose current page is native, meaning neither Weex nor web
     * by class name. The click needs a non-empty spm= field, or ERROR_LOST_SPM is reported. Its A
     * and B segments must then equal those of the page's "spm-cnt" property, which is read from
     * the UTAnalytics default tracker for that page object.
     */
    private void verifyClickSpm(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e.(Ljava/lang/String;)V", new Object[]{this, utString } );
            return;
        }
        Object page = resolvePageObject(utString);
        if (Objects.nonNull(page) && isNativePage(page)) {
            // The key "spm=" does not match "spm-cnt=" or "spm-url=", because those keys have more
            // text between "spm" and '='.
            String spmCnt = extractParam("spm=", utString);
            Log.i("ZenvelixDarts", "click spm :" + spmCnt);
            if (!utString.contains("spm=") || TextUtils.isEmpty(spmCnt)) {
                ErrorInfo.Error error = new ErrorInfo.Error();
                error.setCode(UTErrorMsgConstant.ERROR_LOST_SPM.getCode());
                error.setMsg(UTErrorMsgConstant.ERROR_LOST_SPM.getMsg());
                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                    errorInfo.getErrorInfos().add(error);
                }
            }
            if (Objects.nonNull(spmCnt) && !TextUtils.isEmpty(spmCnt)) {
                // The comparison is skipped when the tracker has no properties for the page, or
                // when its spm-cnt is missing or empty. Example: click "a1.b2.c.d" against the
                // page's "a1.b3.x.y" reports ERROR_CLICK_SPM_NOT_MATCH_SPM_CNT_AB.
                Map<String, String> pageProp = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page);
                if (Objects.nonNull(pageProp) && pageProp.size() > 0 && pageProp.containsKey("spm-cnt")) {
                    String pageSpmCnt = pageProp.get("spm-cnt");
                    if (Objects.nonNull(pageSpmCnt) && !TextUtils.isEmpty(pageSpmCnt)) {
                        String[] pageSpmCntArr = pageSpmCnt.split("\\.");
                        String[] spmCntArr = spmCnt.split("\\.");
                        if (!pageSpmCntArr[0].equals(spmCntArr[0]) || !pageSpmCntArr[1].equals(spmCntArr[1])) {
                            ErrorInfo.Error error = new ErrorInfo.Error();
                            error.setCode(UTErrorMsgConstant.ERROR_CLICK_SPM_NOT_MATCH_SPM_CNT_AB.getCode());
                            error.setMsg(String.format(UTErrorMsgConstant.ERROR_CLICK_SPM_NOT_MATCH_SPM_CNT_AB.getMsg(), spmCnt, pageSpmCnt));
                            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                errorInfo.getErrorInfos().add(error);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the exposure (2201) checks, and does nothing when the page name is empty. When the page
     * name holds an http(s) URL, the exposure data is expected inside a gokey= field. For other
     * page names, it is expected in an expdata= field holding a bracketed array. Both paths end in
     * verifyExpDataArray, which checks the array's entries.
     */
    private void verifyExpData(String utString, String pageName) throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, utString, pageName } );
            return;
        }
        if (!TextUtils.isEmpty(pageName)) {
            if (containsHttpUrl(pageName)) {
                // Each failure in this chain stops the deeper checks: gokey must be present, then
                // contain "expdata". Once that holds, a gokey that is not encoded is reported, but
                // the parsing still goes on.
                if (!utString.contains("gokey=")) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_LOST_GOKEY.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_LOST_GOKEY.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                } else {
                    // extractParam stops at the next ',' or '}', so gokey holds only the text up
                    // to that point.
                    String gokey = extractParam("gokey=", utString);
                    if (!gokey.contains("expdata")) {
                        ErrorInfo.Error error = new ErrorInfo.Error();
                        error.setCode(UTErrorMsgConstant.ERROR_LOST_EXPDATA.getCode());
                        error.setMsg(UTErrorMsgConstant.ERROR_LOST_EXPDATA.getMsg());
                        if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                            errorInfo.getErrorInfos().add(error);
                        }
                    } else {
                        if (!isUrlEncoded(gokey)) {
                            ErrorInfo.Error error = new ErrorInfo.Error();
                            error.setCode(UTErrorMsgConstant.ERROR_GOKEY_NOT_ENCODE.getCode());
                            error.setMsg(UTErrorMsgConstant.ERROR_GOKEY_NOT_ENCODE.getMsg());
                            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                errorInfo.getErrorInfos().add(error);
                            }
                        }
                        // The gokey is split on '&', and the first parameter that starts with
                        // "expdata" in any letter case is kept. If none starts that way, expData
                        // stays empty.
                        String[] params = gokey.split("&");
                        String expData = "";
                        for (String param : params) {
                            int exp = param.toLowerCase().indexOf("expdata");
                            if (exp == 0) {
                                expData = param;
                                break;
                            }
                        }
                        String decodedExpData = Utils.decodeURL(expData);
                        // After decoding, only the text between the first and second '=' is kept
                        // as the value. A parameter with no '=' gives one part and reports
                        // ERROR_EXPDATA_ERROR.
                        String[] expDataArr = decodedExpData.split("=");
                        if (expDataArr.length < 2) {
                            ErrorInfo.Error errorJsonSyntax = new ErrorInfo.Error();
                            errorJsonSyntax.setCode(UTErrorMsgConstant.ERROR_EXPDATA_ERROR.getCode());
                            errorJsonSyntax.setMsg(UTErrorMsgConstant.ERROR_EXPDATA_ERROR.getMsg());
                            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                errorInfo.getErrorInfos().add(errorJsonSyntax);
                            }
                        } else {
                            decodedExpData = expDataArr[1];
                            // An encoded value is decoded once more as UTF-8 before checking. An
                            // unencoded value is reported and then checked as it stands.
                            if (!isUrlEncoded(decodedExpData)) {
                                ErrorInfo.Error error = new ErrorInfo.Error();
                                error.setCode(UTErrorMsgConstant.ERROR_EXPDATA_NOT_ENCODE.getCode());
                                error.setMsg(UTErrorMsgConstant.ERROR_EXPDATA_NOT_ENCODE.getMsg());
                                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                    errorInfo.getErrorInfos().add(error);
                                }
                            } else {
                                decodedExpData = URLDecoder.decode(decodedExpData, "UTF-8");
                            }
                            verifyExpDataArray(decodedExpData);
                        }
                    }
                }
            } else {
                // For non-URL page names, the record itself must contain an expdata= field.
                if (!utString.contains("expdata=")) {
                    ErrorInfo.Error error = new ErrorInfo.Error();
                    error.setCode(UTErrorMsgConstant.ERROR_LOST_EXPDATA.getCode());
                    error.setMsg(UTErrorMsgConstant.ERROR_LOST_EXPDATA.getMsg());
                    if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                        errorInfo.getErrorInfos().add(error);
                    }
                } else {
                    // Gives null when the value does not start with '['. verifyExpDataArray then
                    // reports its array-format error for the null value.
                    String expData = extractBracketValue("expdata=", utString);
                    verifyExpDataArray(expData);
                }
            }
        }
    }

    /**
     * Returns the text after the first occurrence of key, up to the next ',' after it or, when
     * there is none, up to the next '}'. Example: in "{PAGE=Page_Home, EVENTID=2001}", "PAGE="
     * gives "Page_Home" and "EVENTID=" gives "2001". An absent key gives "", and a value closed by
     * neither character makes substring throw, which also gives "".
     */
    private String extractParam(String spm, String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("e.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, spm, utString } );
        }
        String result = "";
        try {
            if (utString.contains(spm)){
                int start = utString.indexOf(spm);
                // The search starts after the key, so a found comma is never at index 0. The test
                // end <= 0 therefore fires only for -1, which means not found.
                int end = utString.indexOf(",", start + spm.length());
                if (end <= 0) {
                    end = utString.indexOf("}", start + spm.length());
                }
                result = utString.substring(start + spm.length(), end);
            }
        } catch (Exception exc){
            result = "";
        }
        return result;
    }

    /**
     * Returns the text from the '[' right after key through the first ']' that follows, with both
     * brackets included. It returns null when the next character is not '[' or no ']' follows, ""
     * when key is absent, and "" when key ends the string and substring throws. With an empty key,
     * the match is at index 0, so the string itself must start with '['.
     */
    private String extractBracketValue(String spm, String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("f.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, spm, utString } );
        }
        String result = "";
        try {
            if (utString.contains(spm)){
                int keyIndex = utString.indexOf(spm);
                String arrayFlag = utString.substring(keyIndex + spm.length(), keyIndex + spm.length() + 1);
                if (!arrayFlag.equals("[")) return null;
                int firstStartIndex = utString.indexOf("]", keyIndex + spm.length());
                if (firstStartIndex <= 0) {
                    return null;
                }
                result = utString.substring(keyIndex + spm.length(), firstStartIndex + 1);
            }
        } catch (Exception exc){
            result = "";
        }

        return result;
    }

    /**
     * Substring test for "isbk=1". verifyUtRecord uses it to skip records, and cacheSpm uses it to
     * tag cached entries.
     */
    private boolean hasIsbkFlag(String utString){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("f.(Ljava/lang/String;)Z", new Object[]{this, utString});
        }
        return utString.contains("isbk=1");
    }

    /**
     * Substring test for "isbf=1". It is one of the three flags that make cacheSpm drop repeated
     * spm-cnt values.
     */
    private boolean hasIsbfFlag(String utString){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("g.(Ljava/lang/String;)Z", new Object[]{this, utString});
        }
        return utString.contains("isbf=1");
    }

    /**
     * Substring test for "isfm=1", used only by cacheSpm.
     */
    private boolean hasIsfmFlag(String utString){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("h.(Ljava/lang/String;)Z", new Object[]{this, utString});
        }
        return utString.contains("isfm=1");
    }

    /**
     * Substring test for "isft=1", used only by cacheSpm.
     */
    private boolean hasIsftFlag(String utString){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("i.(Ljava/lang/String;)Z", new Object[]{this, utString});
        }
        return utString.contains("isft=1");
    }

    /**
     * True when decoding changes the string. "a%20b" and "a+b" both count, since '+' decodes to a
     * space; "abc" and "" do not. The one-argument decode uses the platform default charset.
     * Malformed escapes such as "%zz" cannot be decoded and count as not encoded.
     */
    private boolean isUrlEncoded(String value){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("j.(Ljava/lang/String;)Z", new Object[]{this, value});
        }
        try {
            return !TextUtils.equals(URLDecoder.decode(value), value);
        } catch (IllegalArgumentException exc) {
            return false;
        }
    }

    /**
     * Any non-null page that matches neither the Weex nor the web class-name test counts as
     * native. Null is never native.
     */
    private boolean isNativePage(Object currentPage){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("a.(Ljava/lang/Object;)Z", new Object[]{this, currentPage});
        }
        return currentPage != null && !isWeexPage(currentPage) && !isWebPage(currentPage);
    }

    /**
     * Tests the text of getClass().toString(), which has the form "class " followed by the fully
     * qualified name. Any class whose name contains "WeexActivity" or "WXActivity" matches, and a
     * subclass with a different name does not.
     */
    private boolean isWeexPage(Object currentPage){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("b.(Ljava/lang/Object;)Z", new Object[]{this, currentPage});
        }
        return currentPage != null && ((currentPage.getClass().toString().contains("WeexActivity") || currentPage.getClass().toString().contains("WXActivity")));
    }

    /**
     * Same class-name test as isWeexPage, but for names containing "ActWebviewActivity" or
     * "BrowserActivity".
     */
    private boolean isWebPage(Object currentPage){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("c.(Ljava/lang/Object;)Z", new Object[]{this, currentPage});
        }
        return currentPage != null && ((currentPage.getClass().toString().contains("ActWebviewActivity") || currentPage.getClass().toString().contains("BrowserActivity")));
    }

    private boolean containsHttpUrl(String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("k.(Ljava/lang/String;)Z", new Object[]{this, pageName});
        }
        return pageName.contains("https://") || pageName.contains("http://");
    }

    /**
     * Picks the page a record refers to. A 2001 record maps to disappearedPage, and every other
     * record maps to currentPage; the 2101 branch assigns the same value as the default.
     * disappearedPage is null again after the next appear, so a 2001 record sent after that
     * resolves to no page.
     */
    private Object resolvePageObject(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("l.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, utString} );
        }
        Object currentPage = UTAspectVerifier.currentPage;
        if (utString.contains("EVENTID=2001")) {
            currentPage = disappearedPage;
        } else if (utString.contains("EVENTID=2101")) {
            currentPage = UTAspectVerifier.currentPage;
        }
        return currentPage;
    }

    /**
     * Only 2001 records are cached, and the record's isbk flag is stored with each entry. A record
     * carrying isbf, isfm or isft adds its spm-cnt only when the cache is empty or its newest
     * entry differs. Example: two isbf=1 records with "a.b.c.d" in a row add it once. A record
     * without those flags is always added, and a missing spm-cnt is stored as "".
     */
    private void cacheSpm(String utString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("m.(Ljava/lang/String;)V", new Object[]{this, utString});
            return;
        }
        if (utString.contains("EVENTID=2001") && !TextUtils.isEmpty(utString)) {
            if (hasIsbfFlag(utString) || hasIsfmFlag(utString) || hasIsftFlag(utString)) {
                String spmCnt = extractParam("spm-cnt=", utString);
                if (RunningSpmCache.getSpmCache().size() == 0 || !RunningSpmCache.getLatestPageSpm().equals(spmCnt)) {
                    RunningSpmCache.addSpmCache(spmCnt, hasIsbkFlag(utString));
                }
            } else {
                RunningSpmCache.addSpmCache(extractParam("spm-cnt=", utString), hasIsbkFlag(utString));
            }
        }
    }

    /**
     * Copies the DartsConfigManager flag into the static enabled field on every call. The field is
     * shared by all instances, and the write happens only when the value changes.
     */
    private void refreshEnabledConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch( "a.()V", new Object[]{this} );
            return;
        }
        boolean isAspectVerifierEnable = DartsConfigManager.getInstance().getOpenUtAspectVerifierConfig();
        if (UTAspectVerifier.enabled != isAspectVerifierEnable) {
            UTAspectVerifier.enabled = isAspectVerifierEnable;
        }
    }

    /**
     * Logs whether a debugger is connected at error level, then returns false. The
     * "!isDebuggerAttached()" gates in the handlers therefore always pass.
     */
    private boolean isDebuggerAttached() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this});
        }
        Log.e("ZenvelixDarts", "isDebuggerConnected : " + Debug.isDebuggerConnected());
        return false;
    }

    /**
     * Checks a bracketed exposure array. A null value, or one that does not start with '[' and
     * reach a ']', gives ERROR_EXPDATA_ERROR. Text that fastjson cannot parse gives
     * ERROR_EXPDATA_TO_JSON and stops the check. Each element must have an "spm" key. When an
     * element has "exargs", that value is read as a string and parsed as a JSON object, and its
     * trackArgs and bizArgs are checked.
     */
    private void verifyExpDataArray(String expDataArrStr) throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("n.(Ljava/lang/String;)V", new Object[]{this, expDataArrStr});
            return;
        }
        if (expDataArrStr != null && extractBracketValue("", expDataArrStr) != null) {
            String arr = extractBracketValue("", expDataArrStr);
            JSONArray jsonArray = null;
            try {
                jsonArray = JSON.parseArray(arr);
            } catch (Exception exc) {
                exc.printStackTrace();
                ErrorInfo.Error errorJsonSyntax = new ErrorInfo.Error();
                errorJsonSyntax.setCode(UTErrorMsgConstant.ERROR_EXPDATA_TO_JSON.getCode());
                errorJsonSyntax.setMsg(UTErrorMsgConstant.ERROR_EXPDATA_TO_JSON.getMsg());
                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                    errorInfo.getErrorInfos().add(errorJsonSyntax);
                }
                return;
            }
            // A null parse result adds no error and checks nothing further.
            if (Objects.nonNull(jsonArray)) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (!jsonArray.getJSONObject(i).containsKey("spm")) {
                        ErrorInfo.Error error = new ErrorInfo.Error();
                        error.setCode(UTErrorMsgConstant.ERROR_LOST_SPM.getCode());
                        error.setMsg(UTErrorMsgConstant.ERROR_LOST_SPM.getMsg());
                        if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                            errorInfo.getErrorInfos().add(error);
                        }
                    }
                    if (jsonArray.getJSONObject(i).containsKey("exargs")) {
                        JSONObject exargs = null;
                        try {
                            exargs = JSON.parseObject(jsonArray.getJSONObject(i).getString("exargs"));
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // An exargs value that fails to parse, or parses to null, is reported, and
                        // the loop moves to the next element. This skips the trackArgs and bizArgs
                        // checks for that element.
                        if (exargs == null) {
                            ErrorInfo.Error errorJsonSyntax = new ErrorInfo.Error();
                            errorJsonSyntax.setCode(UTErrorMsgConstant.ERROR_EXPDATA_TO_JSON.getCode());
                            errorJsonSyntax.setMsg(UTErrorMsgConstant.ERROR_EXPDATA_TO_JSON.getMsg());
                            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                errorInfo.getErrorInfos().add(errorJsonSyntax);
                            }
                            continue;
                        }
                        if (exargs.containsKey("trackArgs")) {
                            String trackArgsStr = exargs.getString("trackArgs");
                            // trackArgs must change under decoding, and is then decoded as UTF-8.
                            // An unencoded value is reported and still tested against the fixed
                            // start and end markers below.
                            if (!isUrlEncoded(trackArgsStr)) {
                                ErrorInfo.Error error = new ErrorInfo.Error();
                                error.setCode(UTErrorMsgConstant.ERROR_TRACKARGS_NOT_ENCODE.getCode());
                                error.setMsg(UTErrorMsgConstant.ERROR_TRACKARGS_NOT_ENCODE.getMsg());
                                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                    errorInfo.getErrorInfos().add(error);
                                }
                            } else {
                                trackArgsStr = URLDecoder.decode(trackArgsStr, "UTF-8");
                            }
                            // The decoded, or raw, trackArgs must both begin and end with the
                            // fixed markers tested here. A failure of either test reports
                            // ERROR_TRACKARGS_ERROR once.
                            if (!trackArgsStr.startsWith("fzgxh6#") || !trackArgsStr.endsWith("fzgxh1")) {
                                ErrorInfo.Error error = new ErrorInfo.Error();
                                error.setCode(UTErrorMsgConstant.ERROR_TRACKARGS_ERROR.getCode());
                                error.setMsg(UTErrorMsgConstant.ERROR_TRACKARGS_ERROR.getMsg());
                                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                    errorInfo.getErrorInfos().add(error);
                                }
                            }
                        }
                        if (exargs.containsKey("bizArgs")) {
                            String bizArgsStr = exargs.getString("bizArgs");
                            // Uses the same test as isUrlEncoded, but decodes as UTF-8 and inline.
                            // A bizArgs value that decoding leaves unchanged is reported as not
                            // encoded.
                            String decodeBizArgs = URLDecoder.decode(bizArgsStr, "UTF-8");
                            if (bizArgsStr.equals(decodeBizArgs)) {
                                ErrorInfo.Error error = new ErrorInfo.Error();
                                error.setCode(UTErrorMsgConstant.ERROR_BIZARGS_NOT_ENCODE.getCode());
                                error.setMsg(UTErrorMsgConstant.ERROR_BIZARGS_NOT_ENCODE.getMsg());
                                if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                                    errorInfo.getErrorInfos().add(error);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ErrorInfo.Error errorJsonSyntax = new ErrorInfo.Error();
            errorJsonSyntax.setCode(UTErrorMsgConstant.ERROR_EXPDATA_ERROR.getCode());
            errorJsonSyntax.setMsg(UTErrorMsgConstant.ERROR_EXPDATA_ERROR.getMsg());
            if (Objects.nonNull(errorInfo) && Objects.nonNull(errorInfo.getErrorInfos())) {
                errorInfo.getErrorInfos().add(errorJsonSyntax);
            }
        }
    }
}
