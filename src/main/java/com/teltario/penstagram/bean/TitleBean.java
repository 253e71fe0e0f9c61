/*
 * Holds a single package-private title string and has no methods.
 */
package com.teltario.penstagram.bean;

public class TitleBean {
	
	
	String title;

}
