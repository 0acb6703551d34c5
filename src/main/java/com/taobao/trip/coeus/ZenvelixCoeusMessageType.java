package com.taobao.trip.coeus;

/**
 * Message types of the coeus socket: sent as "type" with every message and read back from the
 * server's messages. Common 1xx, sandbox 2xx, debugger 3xx.
 */
public enum ZenvelixCoeusMessageType {
    CoeusWSMessageTypeCommonReqLogin(101),

    CoeusWSMessageTypeSandboxReqDirectory(201),
    CoeusWSMessageTypeSandboxReqUploadFile(202),
    CoeusWSMessageTypeSandboxReqDownloadStatueNotice(203),
    CoeusWSMessageTypeSandboxServerDirectory(251),
    CoeusWSMessageTypeSandboxServerDownLoad(252),
    CoeusWSMessageTypeSandboxServerCreateFolder(253),
    CoeusWSMessageTypeSandboxServerDelete(254),
    CoeusWSMessageTypeSandboxServerRenameFolder(255),
    CoeusWSMessageTypeSandboxServerUpload(256),

    CoeusWSMessageTypeDebuggerSendAccessPageContent(301),
    CoeusWSMessageTypeDebuggerSendLogsForURL(302),
    CoeusWSMessageTypeDebuggerSendCookie(303),
    CoeusWSMessageTypeDebuggerFrontAppLog(304),
    CoeusWSMessageTypeDebuggerServerLogsForURL(351),
    CoeusWSMessageTypeDebuggerServerCookie(352);

    private int type;

    ZenvelixCoeusMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
