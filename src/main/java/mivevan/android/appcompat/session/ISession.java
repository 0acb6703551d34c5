/*
 * Declares a session interface with no methods or constants.
 */
package mivevan.android.appcompat.session;

public interface ISession {
}
