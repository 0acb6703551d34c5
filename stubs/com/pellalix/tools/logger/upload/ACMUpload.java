// Replacement for the pellalix logger's upload channel: sends one batch and says whether it was taken.
package com.pellalix.tools.logger.upload;

import java.util.List;

public interface ACMUpload<T> {
    boolean upload(List<T> records);
}
