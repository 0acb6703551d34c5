/*
 * Empty marker interface, implemented by both data message callback services in this package.
 */
package com.heytap.msp.push.callback;

public abstract interface IDataMessageCallBackService
{
}
