/*
 * Holds one push message built from an Intent's string extras: fromIntent copies six extras into a
 * new instance, and only the body, id and message source can be read back through getters.
 */
package mivevan.android.push;

import android.content.Intent;

public class AgooMessage {

    private String taskId;
    private String notify;
    private String messageSource;
    private String type;

    private String body;
    private String id;

    public AgooMessage(String body, String id, String taskId, String notify, String messageSource, String type) {
        this.body = body;
        this.id = id;
        this.taskId = taskId;
        this.notify = notify;
        this.messageSource = messageSource;
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public String getId() {
        return id;
    }

    public String getMessageSource() {
        return messageSource;
    }

    /**
     * Each field is whatever getStringExtra returns for its key, so an absent extra leaves that
     * field null rather than failing.
     */
    public static AgooMessage fromIntent(Intent intent) {
        String body = intent.getStringExtra("body");
        String id = intent.getStringExtra("id");
        String taskId = intent.getStringExtra("task_id");
        String notify = intent.getStringExtra("notify");
        String msgsource = intent.getStringExtra("message_source");
        String type = intent.getStringExtra("type");
        return new AgooMessage(body, id, taskId, notify, msgsource, type);
    }
}
