// Stand-in for the account SDK's protocol text model: the title, the protocol names with their links, their colour.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}
