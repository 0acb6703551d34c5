/*
 * Passes Tangram's three cell lifecycle callbacks on to an optional ViewLifeCycleListener. Each
 * overridden method runs the CellSupport implementation first and then calls the matching listener
 * method with baseCell.m and the view. With no listener, only the superclass behaviour runs. Each
 * overridden method also forwards to ipc$dispatch when $ipChange is set. The static ipc$super
 * method, together with the private super$ helpers, reaches the superclass implementations by
 * string, because a static method cannot call super on an instance.
 */
package com.alibaba.dinamicx.support;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.support.CellSupport;

import java.util.ArrayList;
import java.util.List;

public class ContainerCellSupport extends CellSupport {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1796753137);
    }
    private ViewLifeCycleListener lifeCycleListener;
    private List<Object> cells = new ArrayList<>();

    /**
     * bindView, postBindView and unBindView are called from a, b and c respectively, each after
     * the superclass step has run.
     */
    public interface ViewLifeCycleListener {
        void bindView(JSONObject data, View view);

        void postBindView(JSONObject data, View view);

        void unBindView(JSONObject data, View view);
    }

    public ContainerCellSupport(ViewLifeCycleListener viewLifeCycleListener) {
        this.lifeCycleListener = viewLifeCycleListener;
    }

    /**
     * The super call comes first, so the listener sees the view after CellSupport has handled it.
     */
    @Override // com.tmall.wireless.tangram3.support.CellSupport
    public void a(BaseCell baseCell, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.a(baseCell, view);
            ViewLifeCycleListener viewLifeCycleListener = this.lifeCycleListener;
            if (viewLifeCycleListener != null) {
                viewLifeCycleListener.bindView(baseCell.m, view);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/structure/BaseCell;Landroid/view/View;)V", new Object[]{this, baseCell, view});
    }

    /**
     * Same order as a(...): the superclass runs first, then postBindView.
     */
    @Override // com.tmall.wireless.tangram3.support.CellSupport
    public void b(BaseCell baseCell, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.b(baseCell, view);
            ViewLifeCycleListener viewLifeCycleListener = this.lifeCycleListener;
            if (viewLifeCycleListener != null) {
                viewLifeCycleListener.postBindView(baseCell.m, view);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/tmall/wireless/tangram3/structure/BaseCell;Landroid/view/View;)V", new Object[]{this, baseCell, view});
    }

    /**
     * Same order again: the superclass runs first, then unBindView receives the cell data.
     */
    @Override // com.tmall.wireless.tangram3.support.CellSupport
    public void c(BaseCell baseCell, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.c(baseCell, view);
            ViewLifeCycleListener viewLifeCycleListener = this.lifeCycleListener;
            if (viewLifeCycleListener != null) {
                viewLifeCycleListener.unBindView(baseCell.m, view);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("c.(Lcom/tmall/wireless/tangram3/structure/BaseCell;Landroid/view/View;)V", new Object[]{this, baseCell, view});
    }

    // Lets a patch invoke the superclass implementations by name hash
    public static Object ipc$super(ContainerCellSupport support, String s, Object... os) {
        // Selects the target by the hashCode of the given string. It returns null because all
        // three targets are void. An unmatched string throws InstantReloadException, whose message
        // includes the string, its hash and this class path.
        try {
            switch (s.hashCode()) {
                case -604108670:
                    support.super$a((BaseCell) os[0], (View) os[1]);
                    break;
                case -527207872:
                    support.super$c((BaseCell) os[0], (View) os[1]);
                    break;
                case 1581825377:
                    support.super$b((BaseCell) os[0], (View) os[1]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/alibaba/dinamicx/support/ContainerCellSupport"));
            }
            return null;
        } catch (Throwable undeclared$) {
            // Any failure, including the exception from the default branch, is rethrown as is
            // instead of wrapped, since rethrow$ never returns.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets the compiler accept rethrowing any Throwable without declaring
     * it. The RuntimeException return type only exists so callers can write "throw rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Instance helpers are needed because ipc$super is static and cannot use super on the support
     * object it receives.
     */
    private void super$a(BaseCell baseCell, View view) {
        super.a(baseCell, view);
    }

    private void super$c(BaseCell baseCell, View view) {
        super.c(baseCell, view);
    }

    private void super$b(BaseCell baseCell, View view) {
        super.b(baseCell, view);
    }
}
