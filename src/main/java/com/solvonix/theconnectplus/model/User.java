/*
 * Keeps each account's login data, profile and letterhead details as an ActiveAndroid row. The
 * full constructor fills every column at once. Setters change only the object in memory, and the
 * row changes when the inherited Model.save runs. getAll reads every row, and getUserMainMenu
 * follows the foreign key from the MainMenu table back to this row. current_active marks which
 * stored account is in use, and key is the token that HOIFragment appends to its page addresses.
 */
package com.solvonix.theconnectplus.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Stored by ActiveAndroid in the User table, one row per account that has logged in. An empty key
 * means the account is logged out.
 */
@Table(name = "User")
public class User extends Model {

    @Column(name = "email")
    String email;

    @Column
    String package_type;

    /**
     * Read through isHoi by HOIFragment to decide whether the post form is shown.
     */
    @Column
    boolean hoi;

    /**
     * The token appended to page addresses and sent with posts.
     */
    @Column(name = "key")
    String key;

    @Column
    String name;

    @Column
    String dob;

    @Column
    String photoName;

    @Column
    String photoUrl;

    @Column
    int userTypeId;

    @Column
    int userId;

    /**
     * This field and the logo* fields below hold letterhead details; of them, only logo has a
     * getter here, and the rest are set only.
     */
    @Column
    String logo;

    @Column
    String logoGpo;

    @Column
    String logoAddress;

    @Column
    String logoPhone;

    @Column
    String logoFax;

    @Column
    String logoEmail;

    @Column
    String logoWebsite;

    /**
     * Marks the account in use among the stored rows; nothing in this class clears the flag on
     * other rows when one is set.
     */
    @Column
    boolean current_active;

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from rows.
     */
    public User() {
        super();
    }

    public User(String email, String package_type, boolean hoi, String key, String name, String dob,
                String photoName, String photoUrl, int userTypeId, int userId, String logo,
                String logoGpo, String logoAddress, String logoPhone, String logoFax,
                String logoEmail, String logoWebsite, boolean current_active) {
        super();
        this.email = email;
        this.package_type = package_type;
        this.hoi = hoi;
        this.key = key;
        this.name = name;
        this.dob = dob;
        this.photoName = photoName;
        this.photoUrl = photoUrl;
        this.userTypeId = userTypeId;
        this.userId = userId;
        this.logo = logo;
        this.logoGpo = logoGpo;
        this.logoAddress = logoAddress;
        this.logoPhone = logoPhone;
        this.logoFax = logoFax;
        this.logoEmail = logoEmail;
        this.logoWebsite = logoWebsite;
        this.current_active = current_active;
    }

    /**
     * Returns one object per stored row, with no filter or ordering applied.
     */
    public static List<User> getAll() {
        return new Select().from(User.class).execute();
    }

    /**
     * Main menus whose "User" column refers to this row.
     */
    public List<MainMenu> getUserMainMenu() {
        // Runs a query on each call; the result is not kept.
        return getMany(MainMenu.class, "User");
    }

    public String getEmail() {
        return email;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public boolean isHoi() {
        return hoi;
    }

    public void setHoi(boolean hoi) {
        this.hoi = hoi;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoGpo(String logoGpo) {
        this.logoGpo = logoGpo;
    }

    public void setLogoAddress(String logoAddress) {
        this.logoAddress = logoAddress;
    }

    public void setLogoPhone(String logoPhone) {
        this.logoPhone = logoPhone;
    }

    public void setLogoFax(String logoFax) {
        this.logoFax = logoFax;
    }

    public void setLogoEmail(String logoEmail) {
        this.logoEmail = logoEmail;
    }

    public void setLogoWebsite(String logoWebsite) {
        this.logoWebsite = logoWebsite;
    }

    public boolean isCurrent_active() {
        return current_active;
    }

    public void setCurrent_active(boolean current_active) {
        this.current_active = current_active;
    }
}
