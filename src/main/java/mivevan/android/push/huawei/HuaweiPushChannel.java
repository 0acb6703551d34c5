/*
 * Offers a push channel only on Huawei or Honor branded devices, and registers the application
 * through HuaWeiRegister.a with the context from StaticContext. Each method first reads the static
 * $ipChange field; when it is set, the call and its arguments go to ipc$dispatch with a signature
 * string, and that result replaces the local body.
 */
package mivevan.android.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.push.PushChannel;

import org.android.agoo.huawei.HuaWeiRegister;

/**
 * Lets ServiceLoader find this class as a PushChannel implementation through the generated service
 * entry.
 */
@AutoService({PushChannel.class})
public class HuaweiPushChannel
  implements PushChannel
{
  public static transient volatile IpChange $ipChange;

  static
  {
    ReportUtil.a(-1451397598);
    ReportUtil.a(320833313);
  }

  @Override
  public boolean isSupported()
  {
    IpChange localIpChange = $ipChange;
    if ((localIpChange != null) && ((localIpChange instanceof IpChange))) {
      return ((Boolean)localIpChange.ipc$dispatch("a.()Z", new Object[] { this })).booleanValue();
    }
    return isHuaweiDevice();
  }
  
  @Override
  public void register()
  {
    IpChange localIpChange = $ipChange;
    if ((localIpChange != null) && ((localIpChange instanceof IpChange))) {
      localIpChange.ipc$dispatch("b.()V", new Object[] { this });
    } else {
      HuaWeiRegister.a(StaticContext.getApplication());
    }
  }
  
  @Override
  public void handleIntent(Context paramContext, Intent paramIntent)
  {
    IpChange localIpChange = $ipChange;
    if ((localIpChange != null) && ((localIpChange instanceof IpChange))) {
      localIpChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[] { this, paramContext, paramIntent });
    }
  }
  
  private boolean isHuaweiDevice()
  {
    IpChange localIpChange = $ipChange;
    if ((localIpChange != null) && ((localIpChange instanceof IpChange))) {
      return ((Boolean)localIpChange.ipc$dispatch("c.()Z", new Object[] { this })).booleanValue();
    }
    String brand = Build.BRAND;
    // The brand is compared without regard to case, so "HONOR" or "Huawei" match, while a value
    // such as "HuaweiX" does not.
    return (brand.equalsIgnoreCase("huawei")) || (brand.equalsIgnoreCase("honor"));
  }
}
