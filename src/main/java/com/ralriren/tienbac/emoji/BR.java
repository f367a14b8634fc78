/*
 * Holds the binding id _all, which DataBinderMapperImpl maps back from 0.
 */
package com.ralriren.tienbac.emoji;

public class BR {
    public static final int _all = 0;
}
