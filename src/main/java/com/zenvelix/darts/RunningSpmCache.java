/*
 * Keeps a static, process-wide list of spm strings in visit order and reads the last three entries
 * of it. For a page switch to an spm already in the list, addSpmCache cuts the list back to that
 * entry, so going back to an earlier page drops the pages opened after it; in every other case it
 * appends. The three getters read from the end of the same list, and each returns "" when too few
 * entries exist.
 */
package com.zenvelix.darts;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Title：runspm的本地缓存管理类<br>
 */
public class RunningSpmCache {
    public static transient volatile IpChange $ipChange;

    static { ReportUtil.a(-480479221); }

    private static ArrayList<String> spmCache = new ArrayList<>();
    
    public static void addSpmCache(String spm, boolean pageSwitch) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addSpmCache.(Ljava/lang/String;Z)V", new Object[]{spm, new Boolean(pageSwitch)});
            return;
        }
        if (pageSwitch) {
            // <是不是spm已经存在
            boolean isEx = false;
            // <存在的index
            int exContent = 0;
            // There is no break, so when spm occurs more than once exContent ends on its last
            // match.
            for (int i = 0; i < spmCache.size(); i++) {
                if (spmCache.get(i).equals(spm)) {
                    isEx = true;
                    exContent = i;
                }
            }
            // <不存在时说明是新的spm，所以直接添加就好了
            if (!isEx) {
                spmCache.add(spm);
            } else {
                // <存在时要将其spm之后的都清掉
                ListIterator<String> it = spmCache.listIterator(exContent + 1);
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
        } else {
            // Without a page switch the spm is appended even if it is already present, so
            // duplicates can build up.
            spmCache.add(spm);
        }
    }
    
    public static String getLatestPageSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLatestPageSpm.()Ljava/lang/String;", new Object[0]);
        }
        if (spmCache.size() > 0) {
            return spmCache.get(spmCache.size() - 1);
        } else {
            return "";
        }
    }

    public static String getPrePageSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPrePageSpm.()Ljava/lang/String;", new Object[0]);
        }
        if (spmCache.size() > 0) {
            // The iterator starts before the last entry, so previous() yields the second-to-last,
            // e.g. [A, B, C] gives B; a single entry gives "".
            ListIterator li = spmCache.listIterator(spmCache.size() - 1);
            if(li.hasPrevious()) {
                return (String) li.previous();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
    
    public static String getBeforePrePageSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getBeforePrePageSpm.()Ljava/lang/String;", new Object[0]);
        }
        if (spmCache.size() > 0) {
            ListIterator li = spmCache.listIterator(spmCache.size() - 1);
            if(li.hasPrevious()) {
                // Steps over the second-to-last entry so the next previous() yields the
                // third-from-last, e.g. [A, B, C] gives A.
                li.previous();
                if(li.hasPrevious()){
                    return (String) li.previous();
                }else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
    
    public static ArrayList<String> getSpmCache() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ArrayList) ipChange.ipc$dispatch("getSpmCache.()Ljava/util/ArrayList;", new Object[0]);
        }
        // Returns the live list itself, so any change the caller makes changes the cache.
        return spmCache;
    }
}
