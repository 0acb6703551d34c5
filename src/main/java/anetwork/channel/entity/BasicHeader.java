package anetwork.channel.entity;

import anetwork.channel.Header;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 输入需要添加的头部信息，组成对象传到底层
 * **/
public class BasicHeader implements Header {
  /** Hot-patch dispatcher; when set, calls are routed through it. */
  public static transient volatile IpChange $ipChange;

  static {
    ReportUtil.a(449495357);
    ReportUtil.a(55111899);
  }

  /**
   * Instantiates a new basic header.
   *
   * @param name
   *            the name
   * @param value
   *            the value
   */
  public BasicHeader(String name, String value) {
    super();
    // Only the name is required; a null value is accepted and returned as-is by getValue.
    if (null == name) {
      throw new IllegalArgumentException("Name may not be null");
    }
    this.name = name;
    this.value = value;
  }

  /** Header name. */
  private final String name;

  /** Header value. */
  private final String value;

  /*
   * (non-Javadoc)
   * @see anetwork.channel.Header#getName()
   */
  @Override
  public String getName() {
    // While a patch dispatcher is installed, it supplies the result and the stored field is not
    // read.
    IpChange change = $ipChange;
    if (change != null) {
      return (String) change.ipc$dispatch("getName.()Ljava/lang/String;", new Object[]{this});
    }
    return name;
  }

  /*
   * (non-Javadoc)
   * @see anetwork.channel.Header#getValue()
   */
  @Override
  public String getValue() {
    IpChange change = $ipChange;
    if (change != null) {
      return (String) change.ipc$dispatch("getValue.()Ljava/lang/String;", new Object[]{this});
    }
    return value;
  }
}
