/*
 * Both response kinds are reduced to their BadgeDTO list and sent through one converter. The
 * converter builds a fresh NodeItem for each DTO and copies seven fields into it.
 */
package com.taobao.trip.commonservice.badge.update;

import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.badge.request.BadgeDTO;
import mivevan.android.badge.request.MarkResponse;
import mivevan.android.badge.request.QueryResponse;

/**
 * Turns the badges of a query or mark response into node items.
 */
public class ObjectParserUtils {

    public static List<NodeItem> parseBadgeQueryResponseToNodeItem(QueryResponse response) {
        // A null response is treated as a response with no DTOs.
        return parseBadgeDTOs(response == null ? null : response.getBadgeDTOList());
    }

    public static List<NodeItem> parseBadgeMarkResponseToNodeItem(MarkResponse response) {
        return parseBadgeDTOs(response == null ? null : response.getBadgeDTOList());
    }

    /**
     * Never returns null: null input gives an empty list, and null DTOs are skipped, so the result
     * can be shorter than the input.
     */
    private static List<NodeItem> parseBadgeDTOs(List<BadgeDTO> dtos) {
        List<NodeItem> items = new ArrayList<NodeItem>();
        if (dtos == null) {
            return items;
        }
        for (BadgeDTO dto : dtos) {
            if (dto == null) {
                continue;
            }
            NodeItem item = new NodeItem();
            item.setNodeId(dto.getNodeId());
            item.setCount(dto.getCount());
            item.setStyle(dto.getStyle());
            item.setText(dto.getText());
            item.setExt(dto.getExt());
            item.setElimination(dto.getElimination());
            // The version is copied so that BadgeCache.checkNotify can discard an item older than
            // the cached one.
            item.setVersion(dto.getVersion());
            items.add(item);
        }
        return items;
    }
}
