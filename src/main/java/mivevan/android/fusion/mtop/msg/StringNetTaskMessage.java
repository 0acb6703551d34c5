package mivevan.android.fusion.mtop.msg;

/**
 * A plain HTTP request (not an MTOP API) whose response body is handed back as text. It goes to the
 * "defaultNetTaskActor" of "networkService".
 */
public class StringNetTaskMessage extends NetTaskMessage<String> {
    private static final long serialVersionUID = 1L;

    private final String requestBaseUrl;
    private final String cacheKey;
    private final String configName;
    private final boolean autoAddedToJsonArr;

    /**
     * cacheKey and configName name the response cache and its config, null for none;
     * autoAddedToJsonArr wraps the body in a JSON array.
     */
    public StringNetTaskMessage(String fullUrl, String cacheKey, String configName, HTTP_TYPE httpType, boolean autoAddedToJsonArr) {
        this.requestBaseUrl = fullUrl;
        this.cacheKey = cacheKey;
        this.configName = configName;
        this.autoAddedToJsonArr = autoAddedToJsonArr;
        setHttpType(httpType);
    }

    @Override
    protected void initServiceAndActor() {
        setServiceAndActor("networkService", "defaultNetTaskActor");
    }

    public String getRequestBaseUrl() {
        return requestBaseUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getConfigName() {
        return configName;
    }

    public boolean isAutoAddedToJsonArr() {
        return autoAddedToJsonArr;
    }

    @Override
    public void addParams(String key, String value) {
        setParam(key, value);
    }

    @Override
    public String parseNetTaskResponse(String responseText) {
        return autoAddedToJsonArr ? "[" + responseText + "]" : responseText;
    }
}
