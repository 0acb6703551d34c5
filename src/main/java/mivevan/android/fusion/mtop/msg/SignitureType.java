package mivevan.android.fusion.mtop.msg;

/**
 * How an mtop request is signed: the normal signature, or the one that also needs the login session
 * (ecode).
 */
public enum SignitureType {
    SIGN_TYPE_NORMAL,
    SIGN_TYPE_ECODE
}
