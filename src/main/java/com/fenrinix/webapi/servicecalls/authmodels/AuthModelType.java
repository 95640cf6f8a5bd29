/*
 * Two constants that tell member and pre-member authentication apart.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

public enum AuthModelType {
    MemberAuth,
    PreMemberAuth,
}
