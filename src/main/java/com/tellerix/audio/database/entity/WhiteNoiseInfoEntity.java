/*
 * Describes a saved mix of up to three audio tracks, each slot holding a file path, an icon
 * resource id and a song id, together with a name and the owning user. The track constructors fill
 * slots from the first onward, pad unused slots with "" and 0, and read the login state once to
 * choose userId. The no-arg constructor and the setters let a caller fill the object field by
 * field instead, and any string left unset then stays null.
 */
package com.tellerix.audio.database.entity;

import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.manager.LoginManager;

public class WhiteNoiseInfoEntity {

    /**
     * Primitive long, so an instance whose id was never set reports 0 rather than null.
     */
    private long id;

    private String userId;

    private String url1;
    private String url2;
    private String url3;

    private String name;

    private int iconResId1;
    private int iconResId2;
    private int iconResId3;

    private String songId1;
    private String songId2;
    private String songId3;


    /**
     * Leaves every String null and every int 0, so an unused slot here reads null, not the "" that
     * the track constructors store.
     */
    public WhiteNoiseInfoEntity(){
    }

    // 单个音轨的构造函数
    public WhiteNoiseInfoEntity(WhiteNoiseDiyListItem singleMusic, String name) {
        // userId is fixed at construction: the logged-in user's email, else the literal "visitor";
        // logging in or out later leaves existing instances unchanged.
        if (LoginManager.getInstance().isLogin()) {
            this.userId = LoginManager.getInstance().getUserInfo().getEmail();
        } else {
            this.userId = "visitor";
        }
        // Each slot takes its path and song id from the item's music data and its icon from the
        // item itself.
        this.url1 = singleMusic.getMusicData().getFilePath();
        // An empty string, not null, marks an unused path or song id slot, and 0 marks an unused
        // icon, so readers must test for these values.
        this.url2 = "";  // 空值，因为只有一个音轨
        this.url3 = "";  // 空值，因为只有一个音轨
        this.name = name;
        this.iconResId1 = singleMusic.getImageResId();
        this.iconResId2 = 0;  // 没有音轨2的封面
        this.iconResId3 = 0;  // 没有音轨3的封面
        this.songId1 = singleMusic.getMusicData().getId();
        this.songId2 = "";  // 空值，因为只有一个音轨
        this.songId3 = "";  // 空值，因为只有一个音轨
    }

    // 两个音轨的构造函数
    public WhiteNoiseInfoEntity(WhiteNoiseDiyListItem music2, WhiteNoiseDiyListItem music3, String name) {
        // music2 fills slot 1 and music3 fills slot 2, whatever the parameter names suggest; slot
        // 3 is padded.
        if (LoginManager.getInstance().isLogin()) {
            this.userId = LoginManager.getInstance().getUserInfo().getEmail();
        } else {
            this.userId = "visitor";
        }
        this.url1 = music2.getMusicData().getFilePath();
        this.url2 = music3.getMusicData().getFilePath();
        this.url3 = "";  // 空值，因为只有两个音轨
        this.name = name;
        this.iconResId1 = music2.getImageResId();
        this.iconResId2 = music3.getImageResId();
        this.iconResId3 = 0;  // 没有音轨3的封面
        this.songId1 = music2.getMusicData().getId();
        this.songId2 = music3.getMusicData().getId();
        this.songId3 = "";  // 空值，因为只有两个音轨
    }

    // 三个音轨的构造函数
    public WhiteNoiseInfoEntity(WhiteNoiseDiyListItem music1, WhiteNoiseDiyListItem music2, WhiteNoiseDiyListItem music3, String name) {
        // Argument order sets slot order: music1 goes to slot 1, music2 to slot 2 and music3 to
        // slot 3.
        if (LoginManager.getInstance().isLogin()) {
            this.userId = LoginManager.getInstance().getUserInfo().getEmail();
        } else {
            this.userId = "visitor";
        }
        this.url1 = music1.getMusicData().getFilePath();
        this.url2 = music2.getMusicData().getFilePath();
        this.url3 = music3.getMusicData().getFilePath();
        this.name = name;
        this.iconResId1 = music1.getImageResId();
        this.iconResId2 = music2.getImageResId();
        this.iconResId3 = music3.getImageResId();
        this.songId1 = music1.getMusicData().getId();
        this.songId2 = music2.getMusicData().getId();
        this.songId3 = music3.getMusicData().getId();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId1() {
        return iconResId1;
    }

    public void setIconResId1(int iconResId1) {
        this.iconResId1 = iconResId1;
    }

    public int getIconResId2() {
        return iconResId2;
    }

    public void setIconResId2(int iconResId2) {
        this.iconResId2 = iconResId2;
    }

    public int getIconResId3() {
        return iconResId3;
    }

    public void setIconResId3(int iconResId3) {
        this.iconResId3 = iconResId3;
    }

    public String getSongId1() {
        return songId1;
    }

    public void setSongId1(String songId1) {
        this.songId1 = songId1;
    }

    public String getSongId2() {
        return songId2;
    }

    public void setSongId2(String songId2) {
        this.songId2 = songId2;
    }

    public String getSongId3() {
        return songId3;
    }

    public void setSongId3(String songId3) {
        this.songId3 = songId3;
    }
}
