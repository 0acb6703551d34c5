/*
 * Preference screen loaded from R.xml.preferences. Its "removeUrcCache" switch shows the current
 * size of the "urc" cache directory in its title, and when switched on it clears the resource
 * cache through ResourceManager and asks for an app restart. The change handler always returns
 * false, so the switch's stored state never changes.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.R;
import mivevan.android.unicorn.urc.ResourceManager;

import java.io.File;

public class H5DebugSettingsFragment extends PreferenceFragmentCompat {

  private String getURCDataSize() {
    // Measures the "urc" folder under the app's cache directory.
    File file = new File(StaticContext.getContext().getCacheDir(), "urc");
    long cacheSize = FileUtil.getFileSize(file);
    return StringUtils.formatSize(cacheSize);
  }

  private boolean handleRemoveCacheChange(Preference preference, Object object) {
    // Only switching on triggers clearing. Switching off does nothing.
    if ((Boolean) object) {
      // 需要移除 urc 缓存
      ResourceManager.getInstance().clearAll();
      ToastUtils.createToast(getContext(), "清空成功, 请重启 app！", Toast.LENGTH_LONG).show();
    }
    // Returning false rejects the new value, so the switch stays in its previous state after a
    // clear.
    return false;
  }

  // Static bridge used by the preference-change listener.
  public static boolean onRemoveCacheChange(H5DebugSettingsFragment fragment, Preference preference, Object object) {
    return fragment.handleRemoveCacheChange(preference, object);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.preferences, rootKey);
    // The "removeUrcCache" key must exist in the preferences XML, because the result is used
    // without a null check.
    SwitchPreferenceCompat removeCachePreference = findPreference("removeUrcCache");
    // The size is computed once here and not refreshed after the cache is cleared.
    removeCachePreference.setTitle(String.format("清空URC缓存（%s）", getURCDataSize()));
    removeCachePreference.setOnPreferenceChangeListener(this::handleRemoveCacheChange);
  }
}
