// Part of the DinamicX container library: lets a page register its own card and cell types with the Tangram setup.
package com.alibaba.dinamicx.listener;

import com.tmall.wireless.tangram3.TangramBuilder;

public interface ITangramRegister {
    void register(TangramBuilder.InnerBuilder builder);
}
