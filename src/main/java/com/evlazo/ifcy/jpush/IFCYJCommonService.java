/*
 * Subclasses the JPush JCommonService without adding or overriding anything.
 */
package com.evlazo.ifcy.jpush;

import cn.jpush.android.service.JCommonService;

public class IFCYJCommonService extends JCommonService {
}
