package com.obrifen.entity;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Queued upload payload with a priority flag; toString prints only the data, not the flag.
 */
public class UploadRequest{

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long sequence = SEQUENCE.getAndIncrement();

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
	
	/** Requests made earlier have lower numbers. */
	public long getSequence()
	{
		return sequence;
	}
	
	public boolean isPriorityRequest()
	{
		return isPriorityRequest;
	}
	
	public void setPriorityRequest(boolean isPriorityRequest)
	{
		this.isPriorityRequest = isPriorityRequest;
		
	}
	
	@Override
	public String toString(){		
		return new StringBuilder("UploadRequest [data=").append(this.data).append("]").toString();
	}
}
