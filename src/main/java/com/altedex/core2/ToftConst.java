/*
 * String constants shared across the framework: a session attribute key, two configuration file
 * paths and a verification code key.
 */
package com.altedex.core2;

/**
 * <p>
 * Title:常量
 * </p>
 * 
 */
public interface ToftConst {
    /** Session 中用户信息的Key */
    String Toft_SessionKey_UserData = "Toft_SessionKey_UserData";

    /** 配置文件 */
    String Toft_ConfigFileName = "config/toft/Toft-config.xml";

    String Toft_MvcFileName = "config/toft/toft.xml";

    /** 验证码 */
    String VERIFYED_CODE = "toft_verifyed_code";
}
