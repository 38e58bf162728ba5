/*
 * Non-instantiable holder: its only constructor is private and it declares no members.
 */
package com.brivatia.smblib.smbj;

public class SMBJFileDownAndUploadHelper {

    private SMBJFileDownAndUploadHelper() {

    }

}
