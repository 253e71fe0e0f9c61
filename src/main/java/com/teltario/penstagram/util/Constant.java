package com.teltario.penstagram.util;

/**
 * Categories: an ad keeps its KATEGORI_UPLOAD position and is shown as KATEGORI at that position,
 * so the two agree position by position. A search sends the KATEGORI position, where 0 means
 * every category.
 */
public class Constant {

	public static final String[] KATEGORI = {"Semua Kategori", "Fashion", "Elektronik",
			"Hobi", "Rumah Tangga", "Otomotif"};

	public static final String[] KATEGORI_UPLOAD = KATEGORI;
}
