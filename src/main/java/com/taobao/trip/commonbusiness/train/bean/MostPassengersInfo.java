/*
 * Holds the request and response types for the passenger list call, plus a helper that copies a
 * parsed reply into a list of MostUserBean.
 */
package com.taobao.trip.commonbusiness.train.bean;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MostPassengersInfo {

	/**
	 * Appends to the caller's list rather than replacing it, so existing entries stay, and null
	 * response data leaves the list unchanged. The cast assumes the message's response data is a
	 * PassengersListBean.
	 */
	public static void initMostUserBean(FusionMessage msg, ArrayList<MostUserBean> list){
		PassengersListBean bean = (PassengersListBean) msg.getResponseData();
		if(bean != null){
			list.addAll( MostUserBean.translateToUserBean(bean));
		}
	}

	public static class GetPassengersListRequest implements IMTOPDataObject {
		/**
		 * The API name, version and the NEED_ECODE and NEED_SESSION flags describe the call; they
		 * are public instance fields and also appear in toString.
		 */
		public String API_NAME = "mtop.trip.common.getPassengers";
		public String VERSION = "1.0";
		public boolean NEED_ECODE = true;
		public boolean NEED_SESSION = true;

		private String bizType;
		private String subType;
		private String sid;

		public String getBizType() {
			return bizType;
		}

		public String getSid() {
			return sid;
		}

		public String getSubType() {
			return subType;
		}

		public void setBizType(String bizType) {
			this.bizType = bizType;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public void setSubType(String subType) {
			this.subType = subType;
		}

		@Override
		public String toString() {
			return "GetPassengersListRequest [API_NAME=" + API_NAME + ", version=" + VERSION + ", NEED_ECODE=" + NEED_ECODE + ", bizType=" + bizType + ", subType=" + subType + ", sid=" + sid + "]";
		}

	}

	public static class GetPassengersListResponse extends BaseOutDo {
		private PassengersListBean data;

		public void setData(PassengersListBean data) {
			this.data = data;
		}

		@Override
		public PassengersListBean getData() {
			return this.data;
		}

	}
}
