/*
 * Declares the signed-in user's session contract and holds no behaviour itself: getters and
 * setters for ids, tokens, nick, user name, login time, expiry, last event and head picture,
 * read-only old sid and old nick, and operations that check validity, clear session data and
 * manage cookies. Storage is left to implementations.
 */
package com.taobao.trip.common.util.session;

/**
 * The signed-in user's session: ids, tokens, nick and the cookies that carry them.
 */
public interface ISession {

    boolean checkSessionValid();

    String getSid();

    void setSid(String sid);

    String getOldSid();

    String getEcode();

    void setEcode(String ecode);

    String getNick();

    void setNick(String nick);

    String getOldNick();

    String getUserName();

    void setUserName(String userName);

    String getUserId();

    void setUserId(String userId);

    String getLoginToken();

    void setLoginToken(String loginToken);

    String getSsoToken();

    void setSsoToken(String ssoToken);

    boolean isCommentTokenUsed();

    void setCommentTokenUsed(boolean commentTokenUsed);

    long getSessionExpiredTime();

    void setSessionExpiredTime(long sessionExpiredTime);

    String getLoginTime();

    void setLoginTime(String loginTime);

    String getLastEvent();

    void setLastEvent(String lastEvent);

    String getHeadPicLink();

    void setHeadPicLink(String headPicLink);

    void clearSessionInfo();

    void clearAutoLoginInfo();

    void injectCookie(String[] cookies, String[] domainList);

    void clearSessionOnlyCookie();

    boolean sendClearSessionBroadcast();
}
