// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;

/**
 * Only named by the app (SubscribedBroadcastFeedsActivity.callSelectedPreviewActivity, which
 * nothing calls); the app's own preview screens show picked media.
 */
public class SelectedPreviewActivity extends Activity {
}
