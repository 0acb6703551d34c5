/*
 * Lets a prompter read UpdateInfo and choose update or ignore; DefaultPromptClickListener maps
 * dialog buttons onto these.
 */
package com.taobao.trip.merchant.update;

public interface IUpdateAgent {
    UpdateInfo getInfo();

    void update();

    void ignore();
}
