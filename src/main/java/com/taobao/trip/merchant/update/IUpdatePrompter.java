/*
 * Shows an available update to the user, acting through the supplied IUpdateAgent.
 */
package com.taobao.trip.merchant.update;

public interface IUpdatePrompter {
    void prompt(IUpdateAgent agent);
}
