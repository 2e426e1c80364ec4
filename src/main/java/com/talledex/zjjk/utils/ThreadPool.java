/*
 * Lazily builds three shared executors, one with five threads and two with one thread each, and
 * hands them out through synchronized getters so that concurrent first calls create each pool
 * once. shutdown() stops and clears all three, so a later getter call builds a fresh pool.
 */
package com.talledex.zjjk.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private static ExecutorService defaultThreadPool = null;	// 默认线程池
	private static ExecutorService singlePoolForCmd03 = null;//单线程 防止显示数据的线程过多
	private static ThreadPoolExecutor singlePoolForCmd17 = null;//单线程池 防止提交运动数据时新开的线程过多
	
	public static synchronized ExecutorService getDefaultThreadPool() {
		if (defaultThreadPool == null) {
			// Five core and five max threads with a queue of five: once five tasks run and five
			// wait, submitting another drops the oldest waiting task instead of throwing.
			defaultThreadPool = new ThreadPoolExecutor(5,5,60, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(5),
                    new ThreadPoolExecutor.DiscardOldestPolicy());	
		}
		return defaultThreadPool;
	}
	
	public static synchronized ExecutorService getSinglePoolForCmd03() {
		if (singlePoolForCmd03 == null) {
			// One thread and a one-slot queue: while a task runs, a newly submitted task replaces
			// the waiting one, so only the latest pending task survives.
			singlePoolForCmd03 = new ThreadPoolExecutor(1,1,60, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadPoolExecutor.DiscardOldestPolicy());	
		}
		return singlePoolForCmd03;
	}	
	
	public static synchronized ThreadPoolExecutor getSinglePoolForCmd17() {
		if (singlePoolForCmd17 == null) {
			singlePoolForCmd17 = new ThreadPoolExecutor(1,1,60, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadPoolExecutor.DiscardOldestPolicy());	
		}
		return singlePoolForCmd17;
	}	
	
	public static synchronized void shutdown(){
		try{
			if(defaultThreadPool != null) defaultThreadPool.shutdown();			
			defaultThreadPool = null;
		}catch(Exception e){			
		}
		try{
			if(singlePoolForCmd03 != null) singlePoolForCmd03.shutdown();			
			singlePoolForCmd03 = null;
		}catch(Exception e){			
		}
		try{
			if(singlePoolForCmd17 != null) singlePoolForCmd17.shutdown();			
			singlePoolForCmd17 = null;
		}catch(Exception e){			
		}
	}
}
