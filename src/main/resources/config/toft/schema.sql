-- Toft框架自身读写的表，启动时不存在则创建(H2 Oracle模式)
create table if not exists bzlogs (
  LOGDATE varchar2(10), LOGTIME varchar2(8), USERID varchar2(50), USERNAME varchar2(100),
  FUNCNAME varchar2(50), DESCRIPTION varchar2(500), SUCCESS char(1)
);
create table if not exists sys_business_log (
  id varchar2(32) primary key, commiterid varchar2(50), flag varchar2(1), modifierid varchar2(50), modtime date,
  status varchar2(1), version number(10), agencyid varchar2(50), businesstype varchar2(200),
  clientaddress varchar2(200), currencycode varchar2(10), entityid varchar2(50), entityparameter varchar2(2000),
  exceptions varchar2(2000), exceptionclass varchar2(200), executedmethod varchar2(100), invokedclass varchar2(200),
  loglevel varchar2(10), loginname varchar2(50), message varchar2(2000), username varchar2(100)
);
create table if not exists SYS_TABLE_RELEVANCE (
  OPERATE_URL varchar2(200), OPERATE_CLASS varchar2(200)
);
create table if not exists SYS_CACHE_DATA_FLAG (
  CACHE_DATA_NAME varchar2(200) primary key, CACHE_DATA_VERSION varchar2(50)
);
