/*
 * Supplies identifiers for logging: a unique ID kept in shared preferences and mirrored as a file
 * name on external storage, plus optional UTDID and Umaaid values from their libraries. The unique
 * ID is looked up in preferences first, then in the storage folder, and otherwise newly generated
 * and written back to both.
 */
package com.pellalix.tools.logger.storage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pellalix.tools.core.AppUtils;
import com.pellalix.tools.core.CryptUtil;
import com.pellalix.tools.logger.UmaaidSdk;
import com.pellalix.tools.logger.utils.UTSharedPreferencesHelper;
import com.ut.device.UTDevice;

import java.util.UUID;

public class LoggerIdManager {

    private Context context;
	private FileStorage fileStorage;

	public LoggerIdManager(Context context) {
		this.context = context;

		// The Umaaid library is set up only when it reports itself available, the same guard that
		// getUmaaid uses.
		if (UmaaidSdk.isAvailable()) {
			UmaaidSdk.init(context);
		}
	}

    /**
     * 获取唯一ID
     */
    public String getUniqueId() {

        if (fileStorage == null) {
			// Created lazily on first call; API 29 and above use the variant that honours legacy
			// storage mode.
			fileStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new FileStorageForQ(context) : new FileStorage(context);
        }

        String ID = "uniqueId";

        String uniqueId;

        uniqueId = UTSharedPreferencesHelper.getString(context, "AUTH_APP_INFO", ID, "");
        if (TextUtils.isEmpty(uniqueId)) {
            // The ID is stored as the name of an empty file inside .pns/.uniqueId, so reading it
            // back means taking that folder's child name.
            uniqueId = fileStorage.getFirstChildName(".uniqueId");
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = generateUniqueId(context);
                fileStorage.createEntry(".uniqueId", uniqueId, false);
            }
            // Whichever source supplied the ID is copied into preferences, so later calls stop at
            // the first lookup.
            UTSharedPreferencesHelper.putString(context, "AUTH_APP_INFO", ID, uniqueId);
        }

        return uniqueId;

    }

    /**
     * 获取UTDID
     */
    public String getUtdid(Context ctx) {
        String utdid = null;
        try {
            // Class.forName probes for the UTDID library, and catching Throwable turns its absence
            // or any other failure into a null result.
            Class clazz = Class.forName("com.ut.device.UTDevice");
            if (clazz != null) {
                utdid = UTDevice.getUtdid(ctx);
            }
        } catch (Throwable ee) {
            //ignore
        }
        return utdid;
    }

	public String getUmaaid(Context context) {
		if (UmaaidSdk.isAvailable()) {
			return UmaaidSdk.getUmaaid(context);
		}
		return null;
	}

    /************************
     * private method
     **************************************/

    private String generateUniqueId(Context context) {
        // A random UUID, the package name, the app signature and the current time are concatenated
        // and digested, so two generations differ even for the same app; a digest failure returns
        // null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(UUID.randomUUID().toString());
        stringBuilder.append(AppUtils.getPackageName(context));
        stringBuilder.append(AppUtils.getSignature(context));
        stringBuilder.append(System.currentTimeMillis());

        try {
            return CryptUtil.digest(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
