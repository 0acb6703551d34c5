package mivevan.android.fcache.patch;

import com.google.auto.service.AutoService;

import mivevan.android.fcache.PatchManager;
import mivevan.android.getit.annotations.Singleton;

/**
 * Registered through AutoService as the PatchManager implementation. It adds no behaviour of its
 * own.
 */
@Singleton
@AutoService(PatchManager.class)
public class PatchManagerImpl extends PatchManager {
}
