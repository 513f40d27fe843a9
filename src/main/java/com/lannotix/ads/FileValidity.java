/*
 * Four possible results of checking a file: valid, missing, empty MD5, or an MD5 that does not
 * match.
 */
package com.lannotix.ads;

public enum FileValidity {
    VALID,
    INVALID_FILE_NO_EXIST,
    INVALID_FILE_MD5_EMPTY,
    INVALID_MD5_NOT_EQUALS
}
