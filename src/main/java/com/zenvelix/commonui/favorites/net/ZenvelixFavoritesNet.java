package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The favorites folder list request of the signed-in user.
 */
public class ZenvelixFavoritesNet {

    public static class ZenvelixFavoritesRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.zenvelix.favorites.folder.list";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }

    public static class ZenvelixFavoritesResponse extends BaseOutDo {
        private ZenvelixFavoritesNetModel data;

        public void setData(ZenvelixFavoritesNetModel data) {
            this.data = data;
        }

        @Override
        public ZenvelixFavoritesNetModel getData() {
            return data;
        }
    }
}
