/*
 * Specializes the solver's row for use as a goal row, where adding an error variable runs the
 * parent row's logic and then decrements that variable's usageInRowCount. A static IpChange hook,
 * when set, takes over the call instead. ipc$super lets that hook reach the parent's addError by
 * signature.
 */
package androidx.constraintlayout.solver;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class GoalRow extends ArrayRow {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1057056435);
    }

    public GoalRow(Cache cache) {
        super(cache);
    }

    @Override
    public void addError(SolverVariable solverVariable) {
        IpChange ipChange = $ipChange;
        // When a replacement is installed, both the parent logic and the decrement are skipped,
        // and the dispatcher receives this row and the variable.
        if(ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("addError.(Landroidx/constraintlayout/solver/SolverVariable;)V", new Object[]{this, solverVariable});
        } else {
            super.addError(solverVariable);
            // Runs after super.addError, so the count ends one lower than the parent left it.
            solverVariable.usageInRowCount--;
        }
    }

    // Lets the hot-patch runtime call superclass methods by signature.
    public static Object ipc$super(GoalRow goalRow, String methodSignature, Object... args) {
        try {
            // Only the addError signature's hash is accepted, and any other signature raises
            // InstantReloadException.
            if(methodSignature.hashCode() != 2052372106) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodSignature, Integer.valueOf(methodSignature.hashCode()), "androidx/constraintlayout/solver/GoalRow"));
            }
            goalRow.super$addError((SolverVariable) args[0]);
            return null;
        } catch(Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The unchecked generic cast lets checked throwables escape unwrapped, and the return type
     * only lets callers write it as a throw expression.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Bypasses the override, so no usage-count decrement happens here.
     */
    private void super$addError(SolverVariable solverVariable) {
        super.addError(solverVariable);
    }
}
