// Stand-in for the Phenix retry hook: given a failed request and its error, the URL to try instead, or null for no retry.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixCreator;

public interface IRetryHandlerOnFailure {
    String getRetryUrl(PhenixCreator creator, Throwable error);
}
