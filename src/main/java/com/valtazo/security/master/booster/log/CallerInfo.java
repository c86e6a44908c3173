/*
 * Reads the current stack to describe a caller for log lines, as process id followed by file, line
 * and method in brackets.
 */
package com.valtazo.security.master.booster.log;

import android.os.Process;

public abstract class CallerInfo {
    
    public static String describeFrame(int frameLevels) {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        // Index 0 is describeFrame itself, so 1 is its direct caller; an index past the stack's
        // end throws.
        StackTraceElement caller = stackTraceElements[frameLevels];
        StringBuffer callerString = (new StringBuffer("[").append(caller.getFileName()).append(
                " | ").append(caller.getLineNumber())).append(" | ").append(
                caller.getMethodName()).append("]");
        int pid = Process.myPid();
        return "" + pid + callerString.toString() + " ";
    }

    public static String currentMethodName() {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        return stackTraceElements[1].getMethodName();
    }
}
