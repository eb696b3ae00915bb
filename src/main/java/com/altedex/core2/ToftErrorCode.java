/*
 * Defines shared string error codes grouped by number range: TOFT_110xx for the database layer,
 * TOFT_111xx for system, factory, proxy and service failures, and TOFT_112xx for table-mode rules.
 */
package com.altedex.core2;

/**
 * <p>
 * Title: ToftErrorCode
 * </p>
 * 
 */
public interface ToftErrorCode {
    /** 数据仓库错误代码 */

    String DB_Errorcode_Undefined = "TOFT_11001";
    /**
     * Interface fields are implicitly public static final, so an implementing class can use these
     * codes unqualified.
     */
    String DB_Connect_Failure = "TOFT_11002";
    String DB_Execute_Failure = "TOFT_11003";
    String DB_Trans_OutRange = "TOFT_11004";
    String DB_Trans_IsNull = "TOFT_11005";
    String DB_Connection_IsNull = "TOFT_11006";

    /** 系统错误代码 */

    String SYS_Exception = "TOFT_11101";
    String SYS_Factory_Failure = "TOFT_11102";
    String SYS_CheckSerial_Failure = "TOFT_11103";
    String SYS_Online_UserNumber_OutRange = "TOFT_11104";
    String SYS_Proxy_ParamsFormat_Error = "TOFT_11105";
    String SYS_Proxy_InputParams_Error = "TOFT_11106";
    String SYS_Proxy_OutputParams_Error = "TOFT_11107";
    String SYS_Service_Method_Nodefine = "TOFT_11108";
    String SYS_Service_Method_ExecuteError = "TOFT_11109";
    String SYS_Unsuport = "TOFT_11110";

    /** 表格模式错误代码 */

    String Table_OperantValue_Error = "TOFT_11201";
    String Table_LevelValue_Error = "TOFT_11202";
    String Table_PrimaryKey_Exist = "TOFT_11203";
    String Table_NotGenerant_Where = "TOFT_11204";
    String Table_Relation_Already = "TOFT_11205";
    String Table_Column_IsNull = "TOFT_11206";
    String Table_Value_Already = "TOFT_11207";
    String Column_Value_Already = "TOFT_11209";
    /**
     * This code sits inside the table group's range, so a new table code must avoid both 11208 and
     * 11209.
     */
    String Sys_Proxy_ClassNotFound ="TOFT_11208";
}
