/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.taobao.trip.nlsclient;

public abstract interface IVoiceRecognizeClient
{
}
