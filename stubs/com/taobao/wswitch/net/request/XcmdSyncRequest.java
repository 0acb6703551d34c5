// Replacement for the config-center SDK's pushed-change sync: asks the config detail of the changed groups in the
// background, with the current token.
package com.taobao.wswitch.net.request;

import android.os.AsyncTask;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class XcmdSyncRequest extends AsyncTask<Object, Void, Void> {
    private final List<XcmdGroupEntity> entities;

    public XcmdSyncRequest(List<XcmdGroupEntity> entities) {
        this.entities = entities;
    }

    @Override
    protected Void doInBackground(Object... params) {
        List<String> names = new ArrayList<>();
        for (XcmdGroupEntity entity : entities) {
            names.add(entity.getG());
        }
        String[] groupNames = names.toArray(new String[0]);
        new ConfigDetaiInitRequest(groupNames, ConfigContainer.getInstance().getTokenValue(), 0, null).syncByDefault();
        return null;
    }
}
