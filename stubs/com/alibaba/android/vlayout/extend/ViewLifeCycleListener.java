// Replacement for vlayout's item view life cycle listener: a() appearing, b() disappearing, c() appeared,
// d() disappeared.
package com.alibaba.android.vlayout.extend;

import android.view.View;

public interface ViewLifeCycleListener {
    void a(View view);

    void b(View view);

    void c(View view);

    void d(View view);
}
