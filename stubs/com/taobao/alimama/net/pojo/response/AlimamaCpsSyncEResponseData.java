// Replacement for the ad SDK's CPS sync answer data (no field is read).
package com.taobao.alimama.net.pojo.response;

public class AlimamaCpsSyncEResponseData {
}
