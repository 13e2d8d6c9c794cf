package com.obrifen.entity;

/**
 * Queued upload payload with a priority flag; toString prints only the data, not the flag.
 */
public class UploadRequest{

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
	
	public void setPriorityRequest(boolean isPriorityRequest)
	{
		this.isPriorityRequest = isPriorityRequest;
		
	}
	
	@Override
	public String toString(){		
		return new StringBuilder("UploadRequest [data=").append(this.data).append("]").toString();
	}
}
