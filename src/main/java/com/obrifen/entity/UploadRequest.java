/*
 * Wraps one string payload to upload with a priority flag and a creation sequence number;
 * SEND_ORDER ranks requests by those two values. Later requests sort after earlier ones of the
 * same priority.
 */
package com.obrifen.entity;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

public class UploadRequest{

	/**
	 * Shared by all instances; the atomic increment keeps numbers distinct even when requests are
	 * built on several threads.
	 */
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long sequence = SEQUENCE.getAndIncrement();

	/**
	 * The order in which queued requests are sent: priority requests first, then requests of equal
	 * priority in the order they were made.
	 */
	public static final Comparator<UploadRequest> SEND_ORDER = new Comparator<UploadRequest>() {
		@Override
		public int compare(UploadRequest ur1, UploadRequest ur2) {
			if (ur1.isPriorityRequest != ur2.isPriorityRequest) {
				// Example: a normal request made first (sequence 0) and a priority request made
				// next (sequence 1) compare so that the priority one goes first.
				return ur1.isPriorityRequest ? -1 : 1;
			}
			return Long.compare(ur1.sequence, ur2.sequence);
		}
	};

	private String data;
	
	private boolean isPriorityRequest;
	
	public UploadRequest(String data, boolean isPriorityRequest)
	{
		this.data = data;
		this.isPriorityRequest =isPriorityRequest;
	
	}
	
	public String getData()
	{
		return data;
	}
	
	public void setData(String data)
	{
		 this.data =data;
	}
	
	public boolean isPriorityRequest()
	{
		return isPriorityRequest;
	}
	
	/**
	 * Flipping the flag changes how SEND_ORDER ranks this request, while its sequence number stays
	 * as it was.
	 */
	public void setPriorityRequest(boolean isPriorityRequest)
	{
		this.isPriorityRequest = isPriorityRequest;
		
	}
	
	@Override
	public String toString(){		
		return new StringBuilder("UploadRequest [data=").append(this.data).append("]").toString();
	}
}
