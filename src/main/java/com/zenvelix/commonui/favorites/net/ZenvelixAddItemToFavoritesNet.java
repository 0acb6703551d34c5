package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.favorites.model.ZenvelixAddItemToFavoritesNetModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Adds an item to a favorites folder: into folderId, or, with requireNewFolder 1, into a new folder
 * named folderName.
 */
public class ZenvelixAddItemToFavoritesNet {

    public static class ZenvelixAddItemToFavoritesRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.zenvelix.favorites.item.add";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public int favType;
        public int bizType;
        public String bizKey;
        public String folderName;
        public String imageUrl;
        public long folderId;
        public int requireNewFolder;
    }

    public static class ZenvelixAddItemToFavoritesResponse extends BaseOutDo {
        private ZenvelixAddItemToFavoritesNetModel data;

        public void setData(ZenvelixAddItemToFavoritesNetModel data) {
            this.data = data;
        }

        @Override
        public ZenvelixAddItemToFavoritesNetModel getData() {
            return data;
        }
    }
}
