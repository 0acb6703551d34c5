/*
 * Records one JS bridge call from creation until setResult, keeping its name, parameter and
 * response text, timing and success flag, and formats them for the inspector's detail view. The
 * start time is stamped in the constructor and the end time in setResult, so getDuration is only
 * meaningful after setResult has run.
 */
package mivevan.android.h5inspector.model;

public class Bridge {
    private String name;
    private String params;
    private String response;

    private long startTime;
    private long endTime;
    private boolean success;

    public Bridge(String name, String params) {
        this.name = name;
        this.params = params;
        this.startTime = System.currentTimeMillis();
        // A call counts as failed until setResult reports otherwise, so a call that never
        // completes shows as failed.
        this.success = false;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getResponse() {
        return response;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Before setResult, endTime is still 0, so the result is minus startTime. For example, a call
     * created at 5000 and completed at 5120 gives 120.
     */
    public long getDuration() {
        return endTime - this.startTime;
    }

    /**
     * Each call overwrites the response and stamps the end time again, so the last report wins.
     */
    public void setResult(boolean success, String response) {
        this.success = success;
        this.response = response;
        this.endTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name)
        .append("\n\n")
        .append("isSuccess: ")
        .append(this.success)
        .append("\n\n")
        .append("加载耗时: ")
        .append(getDuration()).append("ms")
        .append("\n\n")
        .append("参数:\n")
        .append(this.params)
        .append("\n\n")
        .append("返回值:\n")
        .append(this.response)
        .append("\n\n");
        return sb.toString();
    }
}
