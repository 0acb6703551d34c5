/*
 * Holds one stored sync message row as public fields, with a string constant naming each field.
 * String fields start as empty strings, not null, so SyncMsgHelper can call equals on pf without a
 * null check. The numeric fields id, sendNum, localTime and sKey default to zero. toString prints
 * every field except reserv1 and reserv2, and is used for logging.
 */
package com.alipay.mobile.rome.syncservice.sync.model;

import app.bridge.BuilderAppender;
import app.bridge.PrefixedBuilderFactory;

public class SyncMsgDbModel
{
    public static final String BIZ_KEY = "biz";
    public static final String HM_KEY = "hm";
    public static final String ID_KEY = "id";
    public static final String LOCALTIME_KEY = "localTime";
    public static final String MD_KEY = "md";
    public static final String PF_KEY = "pf";
    public static final String RESERV1_KEY = "reserv1";
    public static final String RESERV2_KEY = "reserv2";
    public static final String SENDNUM_KEY = "sendNum";
    public static final String SKEY_KEY = "sKey";
    public static final String USERID_KEY = "userId";
    public String biz = "";
    public String hm = "";
    public int id;
    public String md = "";
    public long localTime;
    public String pf = "";
    public String reserv1 = "";
    public String reserv2 = "";
    public int sendNum;
    public long sKey;
    public String userId = "";
    
    @Override
    public String toString()
    {
        // The builder holds every printed field in order and ends with the id label; the id value
        // and the closing bracket are added by appendIntAndString on the return line.
        StringBuilder localStringBuilder = PrefixedBuilderFactory.newBuilder("SyncMsgDbModel [userId=").append(this.userId).append(", biz=").append(this.biz).append(", sKey=").append(this.sKey).append(", pf=").append(this.pf).append(", hm=").append(this.hm).append(", md=").append(this.md).append(", sendNum=").append(this.sendNum).append(", localTime=").append(this.localTime).append(", id=");
        int i = this.id;
        return BuilderAppender.appendIntAndString(localStringBuilder, i, "]");
    }
}
