package com.altedex.ext2;

/**
 * 扩展包提供的集中错误编码
 */
public interface ExtErrorCode {
  /* 字典扩展包 */
  // 现有数据类型未注册
  public static final String Dictionary_noRegister = "Toft_21001";

  // 该接口尚未明确指定字典名称
  public static final String Dictionary_noDicName = "Toft_21002";

  // 配置文件未读取到主键信息
  public static final String Dictionary_noColumnInfo = "Toft_21003";
}
