package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's record of a share; the app reads nothing from it.
 */
public class SocializeEntity {
}
