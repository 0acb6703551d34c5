/*
 * Receives pushed xcmd events, parses their JSON text into an XcmdContent, and decides which
 * config groups need a fresh sync. onEvent hands the event value to xcmdActionCenter, which acts
 * only on the "u" action (also used when the action is blank) and passes the entity list to
 * checkUpdate. checkUpdate narrows the list with getMissedXcmdEntities and runs one
 * XcmdSyncRequest for whatever remains. The filter reads shared state from the ConfigContainer and
 * ConfigStatusUtil singletons, so results depend on which groups were requested earlier.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.net.request.XcmdSyncRequest;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

public class WswitchXcmdExListener implements NewXcmdListener {
    /**
     * Created eagerly when the class loads and handed out by getInstance.
     */
    private static WswitchXcmdExListener wxl = new WswitchXcmdExListener();

    /**
     * Returns early on an empty list or an empty filtered list, so XcmdSyncRequest only ever
     * receives at least one entity.
     */
    private void checkUpdate(List<XcmdGroupEntity> xges) {
        if (xges == null || xges.isEmpty()) {
            return;
        }
        List<XcmdGroupEntity> realUpdateEntities = getMissedXcmdEntities(xges);
        if (realUpdateEntities == null || realUpdateEntities.isEmpty()) {
            LogUtil.Loge("ConfigContainer", "xcmd update entities is blank");
            return;
        }
        try {
            LogUtil.Loge("ConfigContainer", "XcmdSyncRequest run");
            // A failure while building or running the sync is logged and swallowed, so the push
            // handler never sees it.
            new XcmdSyncRequest(realUpdateEntities).execute(new Object());
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "sync resources from cdn error,detail:", e);
        }

    }

    public static WswitchXcmdExListener getInstance() {
        return wxl;
    }

    /**
     * Keeps an entity only if it is legal and its group was requested locally. It is then added at
     * once when the remote status forces an update. Otherwise it must pass every later check in
     * order: local config exists, id listed, not enqueued, cache miss.
     */
    private List<XcmdGroupEntity> getMissedXcmdEntities(List<XcmdGroupEntity> xges) {
        if (xges == null || xges.isEmpty()) {
            return null;
        }
        List<XcmdGroupEntity> updateList = new ArrayList<XcmdGroupEntity>();
        for (XcmdGroupEntity xgm : xges) {
            if (!EntityHelper.isXcmdGroupEntityLegal(xgm)) {
                continue;
            }
            String groupName = xgm.getG();
            // Groups this client never asked for are skipped even when the push marks them for a
            // forced update.
            if (!ConfigContainer.getInstance().isGroupEverRequested(groupName)) {
                continue;
            }
            String remoteStatus = xgm.getS();
            // A forced update skips the local config, id and version checks below.
            if (EntityHelper.isForceUpdateNeeded(remoteStatus)) {
                updateList.add(xgm);
                continue;
            }

            ValidConfig vc = ConfigContainer.getInstance().getValidConfigByGroupName(groupName);
            if (vc == null) {
                continue;
            }
            // The push applies only when its id collection includes the id of the locally held
            // config.
            if (!xgm.isOiContainsId(vc.getId())) {
                continue;
            }
            String va = xgm.getV();
            // An empty version string leaves the remote version at 0 for the cache comparison.
            long remoteg = 0L;
            if (!StringUtils.isEmpty(va)) {
                remoteg = Long.valueOf(va);
            }
            // When enqueueIfAbsent returns true for this group and version string, the entity is
            // dropped here, and only a false result lets it reach the cache check.
            if (ConfigStatusUtil.enqueueIfAbsent(null, groupName, va)) {
                continue;
            }
            // The entity is kept only when the container reports a cache miss for this group,
            // entity id and remote version.
            if (!ConfigContainer.getInstance().isGroupCacheMiss(groupName, xgm.getI(), remoteg)) {
                continue;
            }
            updateList.add(xgm);
        }
        return updateList;
    }

    /**
     * Returns null for empty text and for text that fastjson cannot map to XcmdContent, so callers
     * treat both cases alike.
     */
    private XcmdContent getXcmdContent(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, XcmdContent.class);
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "xcmd response to Object list error,content:" + content
                    + "detail:", e);
        }
        return null;
    }

    @Override
    public void onEvent(NewXcmdEvent event) {
        if (event == null) {
            LogUtil.Loge("ConfigContainer", "xcmd obj is blank!");
        } else {
            String content = event.getValue();
            xcmdActionCenter(content);
        }
    }

    /**
     * Blank content or a parse failure ends processing without an exception. Any action other than
     * "u" is parsed but ignored.
     */
    public void xcmdActionCenter(String content) {
        if (StringUtils.isBlank(content)) {
            LogUtil.Loge("ConfigContainer", "xcmd content is blank!");
            return;
        }
        XcmdContent xc = this.getXcmdContent(content);
        if (xc == null) {
            return;
        }
        String action = xc.getF();
        if (StringUtils.isBlank(action)) {
            action = "u";
        }
        List<XcmdGroupEntity> entities = xc.getD();
        if (entities == null || entities.isEmpty()) {
            // Only logs; processing continues and checkUpdate then returns early on the empty
            // list.
            LogUtil.Loge("ConfigContainer", "xcmd action entities is blank!");
        }
        if ("u".equalsIgnoreCase(action)) {
            this.checkUpdate(entities);
        }
    }
}
