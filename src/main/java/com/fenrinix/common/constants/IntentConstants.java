/*
 * Four string keys, each a compile-time constant inlined into its callers, so changing a value
 * requires every user to be recompiled.
 */
package com.fenrinix.common.constants;

public class IntentConstants {

    public static final String SOCIAL_PROFILE_PIC = "Social_Profile_Pic";
    public static final String CONTACT_LIST_CALLER = "contact_list_caller";
    public static final String POST_REG_CALLER = "post_reg_caller";
    public static final String DO_PHONEBOOK_LOADING = "Do_Phone_Book_Loading";
}
