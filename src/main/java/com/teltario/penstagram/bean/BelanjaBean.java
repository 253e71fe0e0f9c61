/*
 * Plain mutable holder for one belanja record: text fields for identifiers, dates, price, quantity
 * and confirmation, two int codes, member details and an embedded IklanBean. Every field is
 * reached only through a matching getter and setter, with no validation or conversion.
 */
package com.teltario.penstagram.bean;

public class BelanjaBean {

	/**
	 * Price and quantity are kept as text, so callers must parse them before doing any arithmetic.
	 */
	String id, kode, konfirmasi_belanja, 
		id_iklan, date_belanja, harga_belanja, desc_belanja, qty_belanja, nm_iklan,no_belanja;
	/**
	 * The getter hands back the same IklanBean object the setter received.
	 */
	IklanBean iklan;
	String  id_member;
	String email_member;
	/**
	 * Both int codes stay 0 until set.
	 */
	int tipe_belanja;
	int sta_belanja;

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

	public String getId_iklan() {
		return id_iklan;
	}

	public void setId_iklan(String id_iklan) {
		this.id_iklan = id_iklan;
	}

	public String getNm_iklan() {
		return nm_iklan;
	}

	public void setNm_iklan(String nm_iklan) {
		this.nm_iklan = nm_iklan;
	}

	public String getDate_belanja() {
		return date_belanja;
	}

	public void setDate_belanja(String date_belanja) {
		this.date_belanja = date_belanja;
	}

	public String getHarga_belanja() {
		return harga_belanja;
	}

	public void setHarga_belanja(String harga_belanja) {
		this.harga_belanja = harga_belanja;
	}

	public String getDesc_belanja() {
		return desc_belanja;
	}

	public void setDesc_belanja(String desc_belanja) {
		this.desc_belanja = desc_belanja;
	}

	public String getQty_belanja() {
		return qty_belanja;
	}

	public void setQty_belanja(String qty_belanja) {
		this.qty_belanja = qty_belanja;
	}

	public String getKonfirmasi_belanja() {
		return konfirmasi_belanja;
	}

	public void setKonfirmasi_belanja(String konfirmasi_belanja) {
		this.konfirmasi_belanja = konfirmasi_belanja;
	}

	public int getTipe_belanja() {
		return tipe_belanja;
	}

	public void setTipe_belanja(int tipe_belanja) {
		this.tipe_belanja = tipe_belanja;
	}

	public int getSta_belanja() {
		return sta_belanja;
	}

	public void setSta_belanja(int sta_belanja) {
		this.sta_belanja = sta_belanja;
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

	public IklanBean getIklan() {
		return iklan;
	}

	public void setIklan(IklanBean iklan) {
		this.iklan = iklan;
	}

	public String getNo_belanja() {
		return no_belanja;
	}

	public void setNo_belanja(String no_belanja) {
		this.no_belanja = no_belanja;
	}

}
