/*
 * Holds two user records side by side, read from one JSON object by parseUserPair. The "u1" object
 * fills the plain fields and the optional "u2" object fills the fields prefixed with second. Each
 * short JSON key maps to one field, the nickname is URL-decoded, and absent keys become "" or 0.
 * Outside that parse the class is a plain bean: its getters and setters neither check nor convert
 * anything.
 */
package cn.zenrevik.base;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UserPair {
    /**
     * Set from "nn" after URL decoding, so percent escapes and '+' in the raw value arrive here as
     * decoded characters.
     */
    private String nickname;
    /**
     * Set from "idt" with optInt, which yields 0 when the key is missing or its value cannot be
     * read as a number.
     */
    private int idType;
    /**
     * The String fields from birthday to origin come from "bd", "rid", "r", "g", "a", "ff", "p",
     * "st" and "o" in that order. Each defaults to "" when its key is missing, so after a parse
     * none of them is null.
     */
    private String birthday;
    private String roomId;
    private String role;
    private String gender;
    private String area;
    private String friendFlag;
    private String portrait;
    private String status;
    private String origin;

    /**
     * The second-prefixed fields mirror the ones above and are filled from "u2". When "u2" is
     * absent they keep Java defaults: null for every String and 0 for secondIdType. Callers must
     * not expect the "" that the first user's fields get.
     */
    private String secondNickname;
    private int secondIdType;
    private String secondBirthday;
    private String secondRoomId;
    private String secondRole;
    private String secondGender;
    private String secondArea;
    private String secondFriendFlag;
    private String secondPortrait;
    private String secondStatus;
    private String secondOrigin;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSecondNickname() {
        return secondNickname;
    }

    public void setSecondNickname(String secondNickname) {
        this.secondNickname = secondNickname;
    }

    public int getSecondIdType() {
        return secondIdType;
    }

    public void setSecondIdType(int secondIdType) {
        this.secondIdType = secondIdType;
    }

    public String getSecondBirthday() {
        return secondBirthday;
    }

    public void setSecondBirthday(String secondBirthday) {
        this.secondBirthday = secondBirthday;
    }

    public String getSecondRoomId() {
        return secondRoomId;
    }

    public void setSecondRoomId(String secondRoomId) {
        this.secondRoomId = secondRoomId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(String friendFlag) {
        this.friendFlag = friendFlag;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSecondRole() {
        return secondRole;
    }

    public void setSecondRole(String secondRole) {
        this.secondRole = secondRole;
    }

    public String getSecondGender() {
        return secondGender;
    }

    public void setSecondGender(String secondGender) {
        this.secondGender = secondGender;
    }

    public String getSecondArea() {
        return secondArea;
    }

    public void setSecondArea(String secondArea) {
        this.secondArea = secondArea;
    }

    public String getSecondFriendFlag() {
        return secondFriendFlag;
    }

    public void setSecondFriendFlag(String secondFriendFlag) {
        this.secondFriendFlag = secondFriendFlag;
    }

    public String getSecondPortrait() {
        return secondPortrait;
    }

    public void setSecondPortrait(String secondPortrait) {
        this.secondPortrait = secondPortrait;
    }

    public String getSecondStatus() {
        return secondStatus;
    }

    public void setSecondStatus(String secondStatus) {
        this.secondStatus = secondStatus;
    }

    public String getSecondOrigin() {
        return secondOrigin;
    }

    public void setSecondOrigin(String secondOrigin) {
        this.secondOrigin = secondOrigin;
    }

    /**
     * 解析 u1、u2 两个用户的信息, 没有 u1 时返回 null
     */
    public static UserPair parseUserPair(JSONObject jsonData) {
        UserPair pair1 = null;
        // A null argument ends the parse at once with null, the same result as a missing "u1".
        if (jsonData == null) {
            return null;
        }
        // optJSONObject returns null both when "u1" is absent and when it holds a value that is
        // not an object. Either case returns null and no pair is built.
        JSONObject jsonUser = jsonData.optJSONObject("u1");
        if (jsonUser == null) {
            return null;
        }
        pair1 = new UserPair();
        // The single-argument URLDecoder.decode uses the platform default charset and throws
        // IllegalArgumentException on a malformed escape such as "%zz". That exception is not
        // caught and leaves this method. Example: "nn":"a%20b+c" gives "a b c".
        pair1.setNickname(URLDecoder.decode(jsonUser.optString("nn", "")));
        // optInt also accepts a numeric string, so "idt":"3" and "idt":3 both give 3.
        pair1.setIdType(jsonUser.optInt("idt", 0));
        pair1.setBirthday(jsonUser.optString("bd", ""));
        pair1.setRoomId(jsonUser.optString("rid", ""));
        pair1.setRole(jsonUser.optString("r", ""));
        pair1.setGender(jsonUser.optString("g", ""));
        pair1.setArea(jsonUser.optString("a", ""));
        pair1.setFriendFlag(jsonUser.optString("ff", ""));
        pair1.setPortrait(jsonUser.optString("p", ""));
        pair1.setStatus(jsonUser.optString("st", ""));
        pair1.setOrigin(jsonUser.optString("o", ""));

        // The same variable is reused for "u2". A missing or non-object "u2" still returns the
        // pair, with only the first user filled.
        jsonUser = jsonData.optJSONObject("u2");
        if (jsonUser != null) {
            pair1.setSecondNickname(URLDecoder.decode(jsonUser.optString("nn", "")));
            pair1.setSecondIdType(jsonUser.optInt("idt", 0));
            pair1.setSecondBirthday(jsonUser.optString("bd", ""));
            pair1.setSecondRoomId(jsonUser.optString("rid", ""));
            pair1.setSecondRole(jsonUser.optString("r", ""));
            pair1.setSecondGender(jsonUser.optString("g", ""));
            pair1.setSecondArea(jsonUser.optString("a", ""));
            pair1.setSecondFriendFlag(jsonUser.optString("ff", ""));
            pair1.setSecondPortrait(jsonUser.optString("p", ""));
            pair1.setSecondStatus(jsonUser.optString("st", ""));
            pair1.setSecondOrigin(jsonUser.optString("o", ""));
        }
        return pair1;
    }


}
