/*
 * Holds a user's profile and session data and moves it between Android components through a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * adding or moving a field needs the same change in both. Booleans travel as single bytes and the
 * two subscription values as longs. byZainClicked, position and videosList are not written, so
 * they come back as false, 0 and null after unparcelling. The remaining members are plain getters
 * and setters.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.model.beans.server.Item;

import java.util.List;

public class GeneralBean implements Parcelable {
	private String country;
	private String language;
	private String userid;
	private String useremail;
	private String gendar;
	private String operator;
	private String userphone;
	private String birthdate;
	private String countryId;
	private String userpoints;
	private String accounttype;
	private String fname;
	private String lname;
	private String dname;
	private String operatorId;
	private boolean havePrefered;
	/**
	 * Kept as a long, not a boolean, although its getter is named isMusicSub.
	 */
	private long musicSub;
	private boolean mobileVirefy;
	private String profileImage;
	private String expireDay;
	private long islamicSub;
	private String socialId;
	private String udid;
	private boolean byZainClicked;
	
	
	/**
	 * This field and videosList live only in memory, since neither the Parcel constructor nor
	 * writeToParcel touches them.
	 */
	private int position;
	private List<Item> videosList;

	public long getIslamicSub() {
		return islamicSub;
	}

	public void setIslamicSub(long islamicSub) {
		this.islamicSub = islamicSub;
	}

	public GeneralBean() {

	}

	public GeneralBean(String data) {

	}

	public GeneralBean(String country, String language) {
		this.country = country;
		this.language = language;
	}

	/**
	 * The username argument is stored in fname; no separate username field exists.
	 */
	public GeneralBean(String country, String language, String username,
			String userid) {
		this.country = country;
		this.language = language;
		this.fname = username;
		this.userid = userid;
	}

	public GeneralBean(String country, String language, String username,
			String userid, String useremail, String gendar, String operator,
			String userphone) {
		super();
		this.country = country;
		this.language = language;
		this.fname = username;
		this.userid = userid;
		this.useremail = useremail;
		this.gendar = gendar;
		this.operator = operator;
		this.userphone = userphone;
	}

	/**
	 * Reads strings, then bytes and longs, in the same sequence writeToParcel uses; reading one
	 * field out of order shifts every later value into the wrong field.
	 */
	protected GeneralBean(Parcel in) {
		country = in.readString();
		language = in.readString();
		accounttype = in.readString();
		socialId = in.readString();
		udid = in.readString();
		birthdate = in.readString();
		countryId = in.readString();
		fname = in.readString();
		lname = in.readString();
		dname = in.readString();
		userid = in.readString();
		useremail = in.readString();
		gendar = in.readString();
		operator = in.readString();
		operatorId = in.readString();
		userphone = in.readString();
		userpoints = in.readString();
		// Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
		havePrefered = in.readByte() != 0;
		musicSub = in.readLong();
		mobileVirefy = in.readByte() != 0;
		profileImage = in.readString();
		expireDay = in.readString();
		islamicSub = in.readLong();
	}

	/**
	 * The write order here is the wire format; keep it in step with the Parcel constructor field
	 * by field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(country);
		dest.writeString(language);
		dest.writeString(accounttype);
		dest.writeString(socialId);
		dest.writeString(udid);
		dest.writeString(birthdate);
		dest.writeString(countryId);
		dest.writeString(fname);
		dest.writeString(lname);
		dest.writeString(dname);
		dest.writeString(userid);
		dest.writeString(useremail);
		dest.writeString(gendar);
		dest.writeString(operator);
		dest.writeString(operatorId);
		dest.writeString(userphone);
		dest.writeString(userpoints);
		// Parcel has no boolean write here, so true becomes byte 1 and false byte 0.
		dest.writeByte((byte) (havePrefered ? 1 : 0));
		dest.writeLong(musicSub);
		dest.writeByte((byte) (mobileVirefy ? 1 : 0));
		dest.writeString(profileImage);
		dest.writeString(expireDay);
		dest.writeLong(islamicSub);
	}

	/**
	 * Returns 0 because the bean carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this static CREATOR to rebuild beans from a Parcel and to size arrays of them.
	 */
	public static final Creator<GeneralBean> CREATOR = new Creator<GeneralBean>() {
		@Override
		public GeneralBean createFromParcel(Parcel in) {
			return new GeneralBean(in);
		}

		@Override
		public GeneralBean[] newArray(int size) {
			return new GeneralBean[size];
		}
	};

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getGendar() {
		return gendar;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getUserpoints() {
		return userpoints;
	}

	public void setUserpoints(String userpoints) {
		this.userpoints = userpoints;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public boolean isHavePrefered() {
		return havePrefered;
	}

	public void setHavePrefered(boolean havePrefered) {
		this.havePrefered = havePrefered;
	}

	/**
	 * Returns the long musicSub value despite the is prefix.
	 */
	public long isMusicSub() {
		return musicSub;
	}

	public void setMusicSub(long musicSub) {
		this.musicSub = musicSub;
	}

	public boolean isMobileVirefy() {
		return mobileVirefy;
	}

	public void setMobileVirefy(boolean mobileVirefy) {
		this.mobileVirefy = mobileVirefy;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getExpireDay() {
		return expireDay;
	}

	public void setExpireDay(String expireDay) {
		this.expireDay = expireDay;
	}

	public String getSocialId() {
		return socialId;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	/**
	 * @return the byZainClicked
	 */
	public boolean isByZainClicked() {
		return byZainClicked;
	}

	/**
	 * @param byZainClicked the byZainClicked to set
	 */
	public void setByZainClicked(boolean byZainClicked) {
		this.byZainClicked = byZainClicked;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setVideosList(List<Item> videosList) {
		this.videosList = videosList;
	}

	public List<Item> getVideosList() {
		return videosList;
	}

}
