// Replacement for the pellalix logger's statistics log record.
package com.pellalix.tools.logger.model;

public class ACMLoggerRecord extends ACMRecord {

    public ACMLoggerRecord() {
    }

    public ACMLoggerRecord(String content) {
        super(content);
    }
}
