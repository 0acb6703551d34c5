/*
 * Lists alarm types, each pairing a description with one of seven main categories from the nested
 * AlarmMainType. AlarmInfo reads both through the package-private getters to build type names and
 * descriptions. It lets types in the CUSTOM category carry a custom name.
 */
package mivevan.android.tracker.alarm;

public enum AlarmType {

  /** 网络请求异常 */
  NETWORK_ERROR("返回异常", AlarmMainType.NETWORK),
  NETWORK_EMPTY("返回为空", AlarmMainType.NETWORK),
  NETWORK_TIMEOUT("网络超时/超出阈值", AlarmMainType.NETWORK),

  /** 数据异常 */
  DATA_PARSE_ERROR("数据解析错误", AlarmMainType.DATA),
  DATA_FIELD_EMPTY("重要字段为空", AlarmMainType.DATA),
  DATA_FIELD_ERROR("重要字段错误", AlarmMainType.DATA),

  /** 登录异常 */
  LOGIN_FAILED("登录失败", AlarmMainType.LOGIN),
  LOGIN_UNAUTHORIZED("登录后无权限", AlarmMainType.LOGIN),

  /** 路由异常 */
  OPEN_PAGE_ERROR("打开页面异常", AlarmMainType.ROUTER),
  OPEN_DIALOG_ERROR("打开弹窗异常", AlarmMainType.ROUTER),
  DYNAMIC_ROUTER_ERROR("动态路由异常", AlarmMainType.ROUTER),

  /** 视图异常 */
  VIEW_PAGE_BLANK("页面白屏", AlarmMainType.VIEW),
  VIEW_DISAPPEAR("View未展示", AlarmMainType.VIEW),
  VIEW_DISPLAY_ERROR("View展示错误", AlarmMainType.VIEW),
  VIEW_PIC_URL_ERROR("图片链接问题", AlarmMainType.VIEW),
  VIEW_PIC_LOAD_ERROR("图片加载错误", AlarmMainType.VIEW),

  /** 交互异常 */
  INTERACT_CLICK_ERROR("点击异常", AlarmMainType.INTERACT),
  INTERACT_SCROLL_STUTTER("滑动卡顿", AlarmMainType.INTERACT),
  INTERACT_PAGE_BLOCK("页面阻塞", AlarmMainType.INTERACT),
  INTERACT_TRANSACTION_ERROR("交易异常", AlarmMainType.INTERACT),

  /** 自定义 */
  CUSTOM_COMMIT("自定义上报", AlarmMainType.CUSTOM),
  CUSTOM_COUNT("自定义成功失败统计", AlarmMainType.CUSTOM),
  ;

  private AlarmType(String desc, AlarmMainType mainType) {
    this.desc = desc;
    this.mainType = mainType;
  }

  public enum AlarmMainType {
    LOGIN("登录异常"),
    NETWORK("网络请求异常"),
    DATA("数据存在异常"),
    ROUTER("路由跳转异常"),
    VIEW("VIEW异常"),
    INTERACT("交互异常"),
    CUSTOM("自定义异常"),
    ;

    private final String desc;

    private AlarmMainType(String desc) {
      this.desc = desc;
    }

    /**
     * Package-private, so only code in the alarm package can read the category description.
     */
    String getDesc() {
      return desc;
    }
  }

  private final String desc;

  private final AlarmMainType mainType;

  String getDesc() {
    return desc;
  }

  /**
   * Gives the category whose name AlarmInfo reports as the main type name and whose description
   * leads its description.
   */
  AlarmMainType getMainType() {
    return mainType;
  }
}
