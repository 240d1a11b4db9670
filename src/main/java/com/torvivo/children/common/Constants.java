package com.torvivo.children.common;

/**
 * The flags are static and mutable. They keep their value until set again or until the process
 * ends.
 */
public class Constants {

    /** Rows asked for in one page of every paged list. */
    public static final int PAGE_SIZE = 10;

    /** Set by home's "more experts" so the recommend tab opens on its experts. */
    public static boolean isGoToExpert = false;

    /** Set when a record is added from the record tab's search, which closes on saving. */
    public static boolean isGoToRecord = false;
}
