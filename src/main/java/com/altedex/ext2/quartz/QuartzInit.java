/*
 * Keeps Quartz schedulers in a static map keyed by table name and ties them to the application
 * context lifecycle. On startup it loads the table prefix first and then empties the job lock
 * table, whose name depends on that prefix, so the order matters. On shutdown it stops each
 * registered scheduler.
 */
package com.altedex.ext2.quartz;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core3.context.SdcContextEvent;
import com.altedex.core3.context.SdcContextListener;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class QuartzInit implements SdcContextListener {
	/**
	 * Shared by all instances; setSched with an existing key replaces the earlier scheduler, which
	 * is then no longer shut down here.
	 */
	private static Map map = new HashMap();
	private static Scheduler sched;
	
	public static Scheduler getSched(String tableName) {
		return (Scheduler)map.get(tableName);
	}
	public static void setSched(String tableName, Scheduler sched) {
		map.put(tableName, sched);
	}
	
	public QuartzInit() {
	}
	
	public void cleanLock() {
		Connection conn = null;
		// A null prefix becomes empty, giving plain sys_job_lock.
		String sysJobLockTb = StringUtils.defaultString(QuartzTablePrefix.getTablePrefix()) + "sys_job_lock";
		String sql = "delete from " + sysJobLockTb;
		try {
			conn = DbUtils.getConnection("1");
			SqlUtils.execute(sql, conn);
			ToftLogger.info("成功清理任务的锁记录 ");			
		} catch (Exception e) {
			ToftLogger.error("清理任务锁记录失败");
			e.printStackTrace();
		} finally {
			try {
				DbUtils.freeConnection(conn);
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void contextDestroyed(SdcContextEvent cse) {
        try {
            Collection s = map.values();
            for (Iterator ite = s.iterator(); ite.hasNext();) {
                Scheduler sc = (Scheduler)ite.next();
                // shutdown(true) waits for running jobs to finish before it returns.
                if (sc != null) sc.shutdown(true);
            }
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    public void contextInitialized(SdcContextEvent cse) {
        QuartzTablePrefix.initTablePrefix();
        cleanLock();
    }

}
