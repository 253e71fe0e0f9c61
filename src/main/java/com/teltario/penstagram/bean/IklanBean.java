/*
 * Holds one iklan record and can flatten it into a single '#'-delimited string or rebuild itself
 * from one. setDataExtrasBundle writes sixteen fields in a fixed order, and setDataFromArray reads
 * them back by the same positions, so the two must change together. The remaining methods are
 * plain getters and setters.
 */
package com.teltario.penstagram.bean;

public class IklanBean {

	String id, kode, nm_iklan, kateg_iklan, date_iklan, desc_iklan, image_iklan, 
			image_iklan2,image_iklan3;
	String kondisi_iklan;
	
	String id_member;
	String email_member;
	/**
	 * The price is stored as a double, unlike the text prices in BelanjaBean.
	 */
	double harga_iklan;
	int tipe_iklan;
	int sta_iklan;
	String no_iklan;
	
	// serializes all fields as a '#'-separated string, read back by setDataFromArray
	public String setDataExtrasBundle() {
		StringBuilder sb = new StringBuilder();
		// A null String field is appended as the text "null" and comes back as that text, not as
		// null. The price is written by Double's toString, so 15000 becomes "15000.0", which
		// parseDouble reads back. A field must not contain '#', or the positions will not line up
		// when the string is read back.
		sb.append(id).append("#").append(kode).append("#").append(no_iklan).append("#")
				.append(id_member).append("#").append(email_member).append("#")
				.append(nm_iklan).append("#").append(harga_iklan).append("#")
				.append(image_iklan).append("#").append(image_iklan2).append("#")
				.append(image_iklan3).append("#").append(desc_iklan).append("#")
				.append(kateg_iklan).append("#").append(date_iklan).append("#")
				.append(tipe_iklan).append("#").append(sta_iklan).append("#")
				.append(kondisi_iklan);
		return sb.toString();
	}

	/**
	 * Assigns fields by index in the same order they are written. Index 6 is parsed as a double
	 * and indexes 13 and 14 as ints, so a non-numeric value at any of these throws
	 * NumberFormatException. Example: "1#K#N#m#e#nm#15000.0#a.jpg#b#c#d#k#dt#2#4#" splits into 15
	 * items, which sets sta_iklan to 4 and kondisi_iklan to empty.
	 */
	public void setDataFromArray(String data) {
		String[] array = data.split("#");
		if (array != null) {
			if (array.length > 0) {
				id = array[0];
				kode = array[1];
				no_iklan = array[2];
				id_member = array[3];
				email_member = array[4];
				
				nm_iklan =array[5];
				harga_iklan = Double.parseDouble(array[6]);
				image_iklan = array[7];
				image_iklan2 = array[8];
				image_iklan3 = array[9];
				desc_iklan = array[10];
				
				kateg_iklan = array[11];
				date_iklan = array[12];
				tipe_iklan = Integer.parseInt(array[13]);
				sta_iklan = Integer.parseInt(array[14]);
				// split drops a trailing empty field
				kondisi_iklan = array.length > 15 ? array[15] : "";
			}
		}
		
	}

	public String getKondisi_iklan() {
		return kondisi_iklan;
	}

	public void setKondisi_iklan(String kondisi_iklan) {
		this.kondisi_iklan = kondisi_iklan;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKode() {
		return kode;
	}

	public void setKode(String kode) {
		this.kode = kode;
	}

	public String getId_member() {
		return id_member;
	}

	public void setId_member(String id_member) {
		this.id_member = id_member;
	}

	public String getEmail_member() {
		return email_member;
	}

	public void setEmail_member(String email_member) {
		this.email_member = email_member;
	}

	public String getNm_iklan() {
		return nm_iklan;
	}

	public void setNm_iklan(String nm_iklan) {
		this.nm_iklan = nm_iklan;
	}

	public double getHarga_iklan() {
		return harga_iklan;
	}

	public void setHarga_iklan(double harga_iklan) {
		this.harga_iklan = harga_iklan;
	}

	public String getImage_iklan() {
		return image_iklan;
	}

	public void setImage_iklan(String image_iklan) {
		this.image_iklan = image_iklan;
	}

	public String getImage_iklan2() {
		return image_iklan2;
	}

	public void setImage_iklan2(String image_iklan2) {
		this.image_iklan2 = image_iklan2;
	}

	public String getImage_iklan3() {
		return image_iklan3;
	}

	public void setImage_iklan3(String image_iklan3) {
		this.image_iklan3 = image_iklan3;
	}

	public String getDesc_iklan() {
		return desc_iklan;
	}

	public void setDesc_iklan(String desc_iklan) {
		this.desc_iklan = desc_iklan;
	}

	public String getKateg_iklan() {
		return kateg_iklan;
	}

	public void setKateg_iklan(String kateg_iklan) {
		this.kateg_iklan = kateg_iklan;
	}

	public String getDate_iklan() {
		return date_iklan;
	}

	public void setDate_iklan(String date_iklan) {
		this.date_iklan = date_iklan;
	}

	public int getTipe_iklan() {
		return tipe_iklan;
	}

	public void setTipe_iklan(int tipe_iklan) {
		this.tipe_iklan = tipe_iklan;
	}

	public int getSta_iklan() {
		return sta_iklan;
	}

	public void setSta_iklan(int sta_iklan) {
		this.sta_iklan = sta_iklan;
	}

	public String getNo_iklan() {
		return no_iklan;
	}

	public void setNo_iklan(String no_iklan) {
		this.no_iklan = no_iklan;
	}

}
