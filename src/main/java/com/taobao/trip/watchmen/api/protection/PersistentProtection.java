/*
 * Wraps a Protection together with a ProtectionResetStrategy. Each protect call first tells the
 * strategy that protection fired, then runs the wrapped protection, and reset is left to the
 * strategy. Either part may be null and is then skipped.
 */
package com.taobao.trip.watchmen.api.protection;

import com.taobao.trip.watchmen.api.reset.ResetStrategy;
import com.taobao.trip.watchmen.common.reset.ProtectionResetStrategy;

import java.io.Serializable;

/**
 * {@link Protection}的持久化实现类
 */
public class PersistentProtection implements ResetStrategy, Protection, Serializable {
    ProtectionResetStrategy strategy;
    Protection protection;

    public PersistentProtection() {
    }

    public PersistentProtection(ProtectionResetStrategy resetStrategy, Protection protection) {
        this.strategy = resetStrategy;
        this.protection = protection;
    }

    public Protection getProtection() {
        return protection;
    }

    public ProtectionResetStrategy getStrategy() {
        return strategy;
    }

    @Override
    public void protect() {
        // The strategy is notified before the wrapped protection runs, so the activation is
        // recorded even if that protection throws.
        if(this.strategy != null) {
            this.strategy.onProtectionActivated();
        }

        if(this.protection != null) {
            this.protection.protect();
        }
    }

    @Override
    public boolean reset() {
        if(this.strategy != null) {
            return this.strategy.reset();
        }
        // With no strategy, reset reports true.
        return true;
    }

    public void setProtection(Protection protection) {
        this.protection = protection;
    }

    public void setStrategy(ProtectionResetStrategy strategy) {
        this.strategy = strategy;
    }
}
