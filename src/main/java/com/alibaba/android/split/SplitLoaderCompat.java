package com.alibaba.android.split;

import com.alibaba.android.split.logic.SplitFileLogic;

public interface SplitLoaderCompat {
  /**
   * get split file logic
   */
  SplitFileLogic getFileLogic() throws Exception;
}
