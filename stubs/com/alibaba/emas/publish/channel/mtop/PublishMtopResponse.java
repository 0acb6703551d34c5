// Replacement for the EMAS publish SDK's gateway response: the type ChannelService returns and PublishAccsResponse extends.
package com.alibaba.emas.publish.channel.mtop;

public class PublishMtopResponse {
}
