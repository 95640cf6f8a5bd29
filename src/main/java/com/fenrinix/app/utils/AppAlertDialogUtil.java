/*
 * Empty subclass that gives the app its own name for UIAlertDialogUtil.
 */
package com.fenrinix.app.utils;

import com.fenrinix.ui.utils.UIAlertDialogUtil;

public class AppAlertDialogUtil extends UIAlertDialogUtil {
}
