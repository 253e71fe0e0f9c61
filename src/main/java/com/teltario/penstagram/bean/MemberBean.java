/*
 * Plain holder of one member's fields, set one by one through setters; only phone and telpPinBB
 * can be read back.
 */
package com.teltario.penstagram.bean;

/**
 * Data holder for one member, filled by PushServer.setDataMemberFromJSON.
 */
public class MemberBean {

	/**
	 * Each field stays null until its setter runs.
	 */
	String id, kode, email, name, dateCreated, dateUpdated, tipe, phone, alamat, telpPinBB,
			kdpos, infoLainnya, userInstagram;
	/**
	 * Zero until setStatus is called.
	 */
	int status;

	public void setId(String id) {
		this.id = id;
	}

	public void setKode(String kode) {
		this.kode = kode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateUpdated(String dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public void setTipe(String tipe) {
		this.tipe = tipe;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public String getTelpPinBB() {
		return telpPinBB;
	}

	public void setTelpPinBB(String telpPinBB) {
		this.telpPinBB = telpPinBB;
	}

	public void setKdpos(String kdpos) {
		this.kdpos = kdpos;
	}

	public void setInfoLainnya(String infoLainnya) {
		this.infoLainnya = infoLainnya;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserInstagram(String userInstagram) {
		this.userInstagram = userInstagram;
	}
}
