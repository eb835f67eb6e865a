/*
 * Names the two top corners a banner slot can be anchored to.
 */
package com.garsario.adunion;

/**
 * The corner of the screen a banner sits in.
 */
public enum JoyBannerAdPosition
{
    POS_LEFT_TOP, POS_RIGHT_TOP
}
