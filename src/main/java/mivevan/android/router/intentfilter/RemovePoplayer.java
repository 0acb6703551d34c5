/*
 * When the context is an Activity and GetIt supplies a Poplayer service, removes that activity's
 * poplayer with the flag true before passing the intent on; any other context, or no service, goes
 * straight to the chain.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;

@RouterConfig(sort = 17000)
@AutoService(RouterIntentFilter.class)
public class RemovePoplayer implements RouterIntentFilter{

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (context instanceof Activity){
            Poplayer poplayerService = GetIt.getService(Poplayer.class);
            if (poplayerService != null){
                poplayerService.removePoplayer((Activity) context, true);
            }
        }

        return chain.proceed(context, intent);
    }
}
