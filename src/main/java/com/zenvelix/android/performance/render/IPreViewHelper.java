package com.zenvelix.android.performance.render;

/**
 * A business's preview of a detail page: a default template that cached item data is merged into
 * before the page itself has loaded.
 */
public interface IPreViewHelper {

    Object getDefaultTemplate();

    /**
     * Returns null when the data can not be merged.
     */
    Object mergeTemplateData(Object data, Object template);

    /**
     * Keeps the template up to date from the page's full data.
     */
    void updateTemplateInfo(Object data);
}
