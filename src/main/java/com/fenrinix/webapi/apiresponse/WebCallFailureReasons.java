/*
 * Enumerates the kinds of failure a web call reports to its listeners.
 */
package com.fenrinix.webapi.apiresponse;

public enum WebCallFailureReasons {

    NetworkIssues,

    CodeIssue,

    MalformedURLException,

    IOException;
}
