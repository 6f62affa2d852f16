/*
 * Provides a reentrant lock tied to thread names. lock keeps calling tryAcquire, sleeping 1 ms
 * between tries, until it finds no owner or finds the calling thread's name as owner; each success
 * raises holds. unlock lowers holds and clears the owner when holds reaches zero, so each lock
 * call needs a matching unlock.
 */
package com.branetor.log.lock;

public class ThreadLock
{
	private Boolean monitor = false;
	private String owner = null;
	private final String name;
	private int holds = 0;
	
	public ThreadLock(String name)
	{
		this.name = name;
		
	}

	private boolean tryAcquire()
	{
		boolean acquired = true;
		synchronized (monitor)
		{
			if (owner == null)
			{
				owner = Thread.currentThread().getName();
				holds++;
			}
			else if (owner.compareTo(Thread.currentThread().getName()) == 0)
			{
				holds++;
			}
			else
			{
				acquired = false;
			}
		}
		return acquired;
	}

	public void lock()
	{
		while (!tryAcquire())
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				// An interrupt is printed and the wait continues.
				e.printStackTrace();
			}
		}
	}

	public void unlock()
	{
		synchronized (monitor)
		{
			if (owner.compareTo(Thread.currentThread().getName()) != 0)
			{
				System.err.println(name + " : UNLOCK ERROR! : " + owner + " : " + Thread.currentThread().getName());
			}
			holds--;
			if (holds == 0)
			{
				owner = null;
			}
		}
	}
}
