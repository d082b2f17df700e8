package cn.zenrevik.base.bean;

/**
 * A picture of the user's album as passed to the apply-singer listeners; no field of it is read yet.
 */
public class UserPicBean {
}
