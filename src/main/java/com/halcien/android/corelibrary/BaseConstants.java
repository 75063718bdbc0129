package com.halcien.android.corelibrary;

/**
 * Constants shared by the apps built on the core library.
 */
public class BaseConstants {
}
