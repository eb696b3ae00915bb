create table if not exists t_account (id number(10), name varchar2(50));
create table if not exists t_staff (staff_id number(20) primary key, staff_code varchar2(20), staff_name varchar2(50),
  color varchar2(10), birthday date, updated timestamp, creator varchar2(50), status char(1));
create table if not exists t_dept (dept_id varchar2(20) primary key, dept_name varchar2(50), lvl varchar2(2),
  parent_id varchar2(20), item number(1));
create table if not exists t_color (code varchar2(10) primary key, name varchar2(50), sort varchar2(10));
create table if not exists t_relevance_log (owner varchar2(50), operant varchar2(10), staff_code varchar2(20));
create table if not exists QRTZ_sys_job_lock (lock_name varchar2(50));
