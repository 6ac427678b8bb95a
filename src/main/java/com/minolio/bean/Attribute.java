/*
 * Holds a named, typed value and tracks whether a value has been assigned; the setters return the
 * object so calls can be chained.
 */
package com.minolio.bean;

public class Attribute<T> {
	private String Name;
	private int type;
	private int datetype;
	private T value;
	private boolean set;
	public int getDatetype() {
		return datetype;
	}
	public void setDatetype(int datetype) {
		this.datetype = datetype;
	}
	public boolean isSet() {
		return set;
	}
	public void setSet(boolean set) {
		this.set = set;
	}
	public void setName(String name) {
		Name = name;
	}
	public Attribute(){
		this.set=false;
	}
	public String getName() {
		return Name;
	}
	public int getType() {
		return type;
	}
	public Attribute setType(int type) {
		this.type=type;
		return this;
	}
	public T getValue() {
		return value;
	}
	public Attribute setValue(T t) {
		this.value=t;
		this.set=true;
		return this;
	}
	/**
	 * Stores the value without setting the flag, so isSet stays false.
	 */
	public Attribute(T t){
		this.value=t;
	}
}
