// Container engine stand-in: the load-more footer of a list; the listener moves it between states (1 loading,
// 2 loaded, 3 failed or no more data).
package com.taobao.android.container.loadmore;

public interface IDXCLoadMoreController {
    void setState(int state);
}
