package com.pelralia.monmentum.domain;

/**
 * Plain holder for an id, an operation time and an image name, with no parsing or parcel support.
 */
public class ItemRecord {
	
	private int id;
	private long operationTime;
	private String imageName;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param operationTime the operationTime to set
	 */
	public void setOperationTime(long operationTime) {
		this.operationTime = operationTime;
	}
	/**
	 * @param imageName the imageName to set
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	/**
	 * @return the imageName
	 */
	public String getImageName() {
		return imageName;
	}
	
}
