/*
 * Serializable result of the mark call: a list of BadgeDTO items, a list of node strings under
 * failNodes, and a status flag.
 */
package mivevan.android.badge.request;

import java.io.Serializable;
import java.util.List;

public class MarkResponse implements Serializable {

    /**
     * Both lists stay null until their setters run; nothing here substitutes an empty list.
     */
    private List<BadgeDTO> badgeDTOList;

    private List<String> failNodes;

    private boolean status;

    public List<BadgeDTO> getBadgeDTOList() {
        return badgeDTOList;
    }

    public List<String> getFailNodes() {
        return failNodes;
    }

    public boolean isStatus() {
        return status;
    }

    public void setBadgeDTOList(List<BadgeDTO> badgeDTOList) {
        this.badgeDTOList = badgeDTOList;
    }

    public void setFailNodes(List<String> failNodes) {
        this.failNodes = failNodes;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
