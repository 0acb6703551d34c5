// Replacement for the image CDN strategy settings of one business: the quality wanted.
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    final String bizName;
    final int bizId;
    final TaobaoImageUrlStrategy.ImageQuality quality;

    ImageStrategyConfig(Builder builder) {
        this.bizName = builder.bizName;
        this.bizId = builder.bizId;
        this.quality = builder.quality;
    }

    /** The business id. */
    public int a() {
        return bizId;
    }

    /** The business name, used as its code. */
    public String b() {
        return bizName;
    }

    public static class Builder {
        private final String bizName;
        private final int bizId;
        private TaobaoImageUrlStrategy.ImageQuality quality;

        public Builder(String bizName, int bizId) {
            this.bizName = bizName;
            this.bizId = bizId;
        }

        public Builder b(TaobaoImageUrlStrategy.ImageQuality quality) {
            this.quality = quality;
            return this;
        }

        public ImageStrategyConfig a() {
            return new ImageStrategyConfig(this);
        }
    }
}
