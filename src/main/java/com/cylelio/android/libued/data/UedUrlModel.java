/*
 * Holds one candidate server address, its availability flag and a type number.
 */
package com.cylelio.android.libued.data;

public class UedUrlModel {
    public boolean IsAvailable;
    public int UedUrlType;
    public String UedUrl = "";
}
