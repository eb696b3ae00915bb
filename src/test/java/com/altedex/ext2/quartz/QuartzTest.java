/*
 * Starts the server twice to show that container start clears the job lock table. It then
 * registers a scheduler with QuartzInit, runs one job through the JDBC job store, and checks that
 * stopping the server shuts that scheduler down.
 */
package com.altedex.ext2.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.testapp.ToftServer;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz的JDBC任务存储使用框架的连接；QuartzInit随容器启动与停止
 */
public class QuartzTest {

	/**
	 * Static, so the job instance Quartz creates can reach it. It is counted down once when the
	 * job has run.
	 */
	static final CountDownLatch ran = new CountDownLatch(1);

	/**
	 * Must be public and static with a no-argument constructor so that Quartz can create it by
	 * reflection.
	 */
	public static class CountJob implements Job {
		public void execute(JobExecutionContext context) {
			ran.countDown();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		ToftServer.stop();
	}

	@Test
	public void containerStartClearsLocksAndStopShutsSchedulersDown() throws Exception {
		ToftServer.start(ToftServer.TEST_CONFIG);
		DbUtils.execute(Arrays.asList(new String[] { "insert into QRTZ_sys_job_lock values ('TRIGGER_ACCESS')" }), "1");
		// The second start is what must delete the TRIGGER_ACCESS row inserted between the two
		// starts.
		ToftServer.start(ToftServer.TEST_CONFIG);
		assertEquals(0, DbUtils.selectInteger("select count(*) from QRTZ_sys_job_lock", "1"));

		Scheduler scheduler = new StdSchedulerFactory("quartz.properties").getScheduler();
		// Registering the scheduler under the QRTZ_ prefix is what lets ToftServer.stop() shut it
		// down at the end.
		QuartzInit.setSched("QRTZ_", scheduler);
		scheduler.start();
		// The job is stored durably, so its row stays in QRTZ_JOB_DETAILS after the trigger has
		// fired, which the count below relies on.
		scheduler.scheduleJob(JobBuilder.newJob(CountJob.class).withIdentity("count").storeDurably().build(),
				TriggerBuilder.newTrigger().startNow().build());
		// Waits up to 20 seconds for the job to run. If it has not run by then, await returns
		// false and the assertion fails.
		assertTrue(ran.await(20, TimeUnit.SECONDS));
		assertEquals(1, DbUtils.selectInteger("select count(*) from QRTZ_JOB_DETAILS where JOB_NAME = 'count'", "1"));

		ToftServer.stop();
		assertTrue(scheduler.isShutdown());
	}
}
