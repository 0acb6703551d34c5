/*
 * Feeds a fixed byte array to the network channel in buffer-sized chunks, tracking the position in
 * offset. isCompleted reports the end once and then rewinds, so the body can be read again.
 */
package com.taobao.trip.common.network;

import anetwork.channel.IBodyHandler;

public class DefaultBodyHandlerImpl implements IBodyHandler {
    private byte[] body;
    private boolean completed = false;
    private int offset = 0;
    public DefaultBodyHandlerImpl(byte[] body){
        this.body = body;
    }
    @Override
    public int read(byte[] buffer){
        // A null body, or a null or empty buffer, counts as finished with zero bytes.
        if(buffer == null || body == null || buffer.length == 0){
            completed = true;
            return 0;
        }
        int bodyLen = body.length;
        if(offset >= bodyLen){
            completed = true;
            return 0;
        }
        int len = buffer.length;
        int remain = bodyLen - offset;
        // For example, a 10-byte body read with a 4-byte buffer gives 4, 4, then 2.
        int actualReadLen = (remain >= len) ? len : remain;
        System.arraycopy(body, offset, buffer, 0, actualReadLen);
        offset += actualReadLen;
        if(offset >= bodyLen){
            completed = true;
        }
        return actualReadLen;
    }
    // 完成时重置状态, 以便再次读取
    @Override
    public boolean isCompleted(){
        if(completed){
            completed = false;
            offset = 0;
            return true;
        }
        return false;
    }
}
