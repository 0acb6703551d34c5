// Stand-in type for the open security guard's device token (umid) component.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {

    void initUMIDSync(int env);

    String getSecurityToken(int env);
}
