/*
 * Binding classes pass these ids to setVariable and to change notifications.
 */
package com.meldarix.zotero;

/**
 * Ids of the binding variables. The app's layouts declare none, so only _all (every field) is here.
 */
public class BR {
  public static final int _all = 0;
}
