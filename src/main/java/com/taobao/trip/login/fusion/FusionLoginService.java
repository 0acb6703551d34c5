/*
 * Registers the login and logout actors under the action names "login" and "logout" as a fusion
 * service that adds no code of its own.
 */
package com.taobao.trip.login.fusion;

import com.taobao.trip.common.api.FusionService;
import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;

@Deprecated
@Service(actorList = { @Actor(name = "login", value = LoginActor.class),
        @Actor(name = "logout", value = LogoutActor.class) })
public class FusionLoginService extends FusionService {

}
