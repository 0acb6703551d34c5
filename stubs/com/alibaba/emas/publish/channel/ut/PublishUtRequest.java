// Replacement for the EMAS publish SDK's analytics event request that ChannelService.reportUtEvent takes.
package com.alibaba.emas.publish.channel.ut;

public class PublishUtRequest {
}
