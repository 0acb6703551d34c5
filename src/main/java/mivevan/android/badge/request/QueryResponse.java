package mivevan.android.badge.request;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of a query response: the badge of every queried node.
 */
public class QueryResponse implements Serializable {

    private List<BadgeDTO> badgeDTOList;

    public List<BadgeDTO> getBadgeDTOList() {
        return badgeDTOList;
    }

    public void setBadgeDTOList(List<BadgeDTO> badgeDTOList) {
        this.badgeDTOList = badgeDTOList;
    }
}
