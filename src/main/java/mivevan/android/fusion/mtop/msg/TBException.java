/*
 * Checked exception carrying an error message and detailed error info as two separate strings,
 * both replaceable through setters.
 */
package mivevan.android.fusion.mtop.msg;

public class TBException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 异常内容
	 */
	private String mErrorMsg;

	/**
	 * 具体错误信息
	 */
	private String mErrorInfo;

	/**
	 * 构造函数
	 */
	public TBException(String inErrorMsg, String inErrorInfo) {
		// Neither value is passed to Exception, so getMessage returns null; read them through the
		// getters instead.
		this.mErrorMsg = inErrorMsg;
		this.mErrorInfo = inErrorInfo;
	}

	public String getmErrorInfo() {
		return mErrorInfo;
	}
	
	public String getmErrorMsg() {
		return mErrorMsg;
	}
	
	public void setmErrorInfo(String errorInfo) {
		this.mErrorInfo = errorInfo;
	}

	public void setmErrorMsg(String errorMsg) {
		this.mErrorMsg = errorMsg;
	}
}
